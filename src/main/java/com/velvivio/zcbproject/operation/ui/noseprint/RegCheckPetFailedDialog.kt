/*
 * Shows a centered, full-width dialog telling the user that a pet check failed. Touches outside it
 * do not cancel it. Its back button only calls the onBackClick callback when one is set, so
 * closing or navigating is left to the caller.
 */
package com.velvivio.zcbproject.operation.ui.noseprint

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils

class RegCheckPetFailedDialog(context: Context) : Dialog(context, R.style.transparent_style_dialog) {
    /**
     * Set by the caller before the user taps back. If it is null, the back button does nothing.
     */
    var onBackClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setCanceledOnTouchOutside(false)
        initView()
    }


    protected fun getLayoutId(): Int {
        return R.layout.operation_dialog_reg_check_pet_failed
    }

    /**
     * Runs from onCreate after the content view is set, so findViewById can locate tvBack.
     */
    protected fun initView() {
        val window = window
        window!!.setGravity(Gravity.CENTER)
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        bindViews()
        ViewClickUtils.throttleClick(findViewById<TextView>(R.id.tvBack)) {
            onBackClick?.invoke()
        }
    }

    private fun bindViews() {

    }

}
