/*
 * Shows a centered guide dialog whose text comes from the constructor string, parsed as HTML.
 * Outside taps do not close it, so the exit view's listener is the way out set up here. Each
 * overridden hook does one job: window sizing, filling the text or wiring the exit.
 */
package com.velvivio.lbpet.base.widgets.dialogs

import android.app.Activity
import android.text.Html
import android.view.Gravity
import android.widget.TextView
import com.velvivio.lbpet.base.R
import com.velvivio.zcj_common_libs.dialog.BaseDialog
import com.velvivio.zcj_common_libs.utils.DensityUtils

class InsureClaimGuideDialog(activity: Activity, private val txt: String) : BaseDialog(activity, R.style.transparent_style_dialog) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_insure_claim_guide
    }

    override fun initWindow() {
        window?.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(false)
        val params = window?.attributes
        params?.let {
            // Width is 85% of the screen, truncated, e.g. 1080 px gives 918 px.
            it.width = (DensityUtils.getScreenWidth(context) * 0.85).toInt()
        }
        window?.attributes = params
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvTxt).text = Html.fromHtml(txt)
    }

    override fun initListener() {
        val tvExit = findViewById<TextView>(R.id.tvExit)
        tvExit?.setOnClickListener { dismiss() }
    }
}
