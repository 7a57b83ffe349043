/*
 * Shows a centred hint with a tickable option; outside taps are ignored, so the OK button closes
 * it. selectedState starts at 1, and each tap on llselect flips it between 1 and 0 while swapping
 * the ivSelect image. OK then writes the state to PrefsStore under key_user_gps_model_hint and
 * dismisses.
 */
package com.velvivio.lbpet.base.widgets.dialogs

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.zcj_common_libs.dialog.BaseDialog

class GpsModelHintDialog(activity: Activity) : BaseDialog(activity, R.style.transparent_style_dialog) {

    /**
     * 1 means unticked and 0 means ticked, matching the images that onSelectClick sets.
     */
    private var selectedState: Int = 1
    fun setSelectedState(state: Int) {
        this.selectedState = state
    }

    fun getSelectedState(): Int {
        return selectedState
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_gps_model_status_hint_layout
    }

    override fun initWindow() {
        val window = window!!
        window.setGravity(Gravity.CENTER)
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.window!!.attributes = params
        window.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(false)


        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            onOkClick(it)
        }
        findViewById<LinearLayout>(R.id.llselect).setOnClickListener {
            onSelectClick(it)
        }

    }

    override fun initViews() {

    }

    override fun bindClicks() {

    }

    private fun onOkClick(v: View) {
        // Only state 0 stores true; state 1, or any other value given through setSelectedState,
        // stores false.
        if (getSelectedState() == 0) {
            PrefsStore.getInstance().putBoolean("key_user_gps_model_hint", true)
        } else {
            PrefsStore.getInstance().putBoolean("key_user_gps_model_hint", false)
        }
        dismiss()
    }

    private fun onSelectClick(v: View) {
        // Example: from the initial 1, a tap shows the select image and sets 0; a second tap shows
        // the unselect image and sets 1 again.
        if (getSelectedState() == 0) {
            findViewById<ImageView>(R.id.ivSelect)
                .setImageResource(R.mipmap.ydm_common_gps_model_hint_unselect)
            setSelectedState(1)
        } else {
            findViewById<ImageView>(R.id.ivSelect)
                .setImageResource(R.mipmap.ydm_common_gps_model_hint_select)
            setSelectedState(0)

        }

    }

}
