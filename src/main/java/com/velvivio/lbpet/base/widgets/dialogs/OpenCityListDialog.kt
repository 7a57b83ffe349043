/*
 * Shows the list of opened cities in a centred dialog at 74% of screen width that ignores outside
 * taps. The caller supplies the exit action through tvExitOnClick.
 */
package com.velvivio.lbpet.base.widgets.dialogs

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.dto.OpenCityListDto
import com.velvivio.zcj_common_libs.dialog.BaseDialog
import com.velvivio.zcj_common_libs.utils.DensityUtils

class OpenCityListDialog(activity: Activity) : BaseDialog(activity, R.style.transparent_style_dialog) {


    override fun getLayoutId() = R.layout.dialog_bindcard_nodata

    override fun initWindow() {

        if (window != null) {
            window!!.setGravity(Gravity.CENTER)
        }
        setCanceledOnTouchOutside(false)
        val windowManager = mActivity.windowManager
        val lp = window?.attributes
        lp?.width = (DensityUtils.getScreenWidth(context) * .74).toInt()
        window?.attributes = lp


        // Each name is followed by one space, so for cities A and B the text becomes "（ A B ）",
        // and an empty list gives "（ ）".
        var d = ""
        val openCityListDtoNew = OpenCityListDto.getOpenCityListDtoNew()
        openCityListDtoNew.forEach {
            d += it.name + " "
        }
        findViewById<TextView>(R.id.tvOpenCityList).text = "（ $d）"
    }

    override fun bindClicks() {

    }

    override fun initViews() {

    }

    fun tvExitOnClick(view: View.OnClickListener) {
        findViewById<TextView>(R.id.tvExit).setOnClickListener(view)
    }
}
