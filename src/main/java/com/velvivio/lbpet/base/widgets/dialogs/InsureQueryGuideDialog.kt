/*
 * Shows a centered guide whose body is the constructor string rendered as HTML into the detail
 * view. Taps outside the dialog are ignored, so the exit view's dismiss is the exit it sets up.
 */
package com.velvivio.lbpet.base.widgets.dialogs

import android.app.Activity
import android.text.Html
import android.view.Gravity
import android.widget.TextView
import com.velvivio.lbpet.base.R
import com.velvivio.zcj_common_libs.dialog.BaseDialog
import com.velvivio.zcj_common_libs.utils.DensityUtils

class InsureQueryGuideDialog(activity: Activity, private val txt: String) : BaseDialog(activity, R.style.transparent_style_dialog) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_insure_query_guide
    }

    override fun initWindow() {
        window?.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(false)
        val params = window?.attributes
        params?.let {
            // 0.85 of the screen width truncated to an int, e.g. 720 px gives 612 px.
            it.width = (DensityUtils.getScreenWidth(context) * 0.85).toInt()
        }

        // Writing the attributes back applies the changed width to the window.
        window?.attributes = params
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvDetailTxt).text = Html.fromHtml(txt)
    }

    override fun initListener() {
        val tvExit = findViewById<TextView>(R.id.tvExit)
        tvExit?.setOnClickListener { dismiss() }
    }
}
