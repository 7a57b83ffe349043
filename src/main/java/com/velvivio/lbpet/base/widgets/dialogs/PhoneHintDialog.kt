/*
 * Shows a centred, full-width hint with a title, a message, a call button and a confirm button,
 * and closes on outside taps. Title and message can be set before or after creation. The setters
 * store the text, refreshText writes it into the views only once they exist, and initViews repeats
 * that after setContentView. The call button passes the fixed phoneNumber to callPhoneListener
 * without dismissing, while confirm runs confirmListener and then dismisses.
 */
package com.velvivio.lbpet.base.widgets.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.velvivio.lbpet.base.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils

class PhoneHintDialog(context: Context) : Dialog(context, R.style.transparent_style_dialog) {
    var confirmListener: (() -> Unit)? = null
        /**
         * Assignable from outside this class.
         */
        set
    var callPhoneListener: ((phone: String) -> Unit)? = null
    private var title: String = ""
    private var message: String = ""
    /**
     * Fixed value passed to callPhoneListener; no setter changes it.
     */
    private val phoneNumber: String = "4000000000"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        setCanceledOnTouchOutside(true)
        initViews()
    }

    /**
     * 获取布局id
     */
    protected fun getLayoutResId(): Int {
        return R.layout.base_dialog_hint_with_phone
    }

    protected fun initViews() {

        val window = window!!
        window.setGravity(Gravity.CENTER)
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        refreshText()
        //打电话
        ViewClickUtils.click(findViewById<TextView>(R.id.tvCallPhone)) {
            callPhoneListener?.invoke(phoneNumber)
        }

        //知道了
        ViewClickUtils.click(findViewById<TextView>(R.id.tvConfirm)) {
            confirmListener?.invoke()
            this.dismiss()
        }
    }

    fun setMessage(msg: String) {
        this.message = msg
        refreshText()
    }

    private fun refreshText() {
        // Each view is null-checked because setMessage or setDialogTitle may run before onCreate
        // has set the layout.
        if (findViewById<TextView>(R.id.tvMsg) != null) {
            findViewById<TextView>(R.id.tvMsg).text = message
        }
        if (findViewById<TextView>(R.id.tvTitle) != null) {
            findViewById<TextView>(R.id.tvTitle).text = title
        }
    }

    fun hideCallPhone() {
        // The ?. skips the change when tvCallPhone can't be found, such as before onCreate, and
        // the view is not hidden later in that case.
        findViewById<TextView>(R.id.tvCallPhone)?.visibility = View.GONE
    }

    fun setDialogTitle(title: String) {
        this.title = title
        refreshText()
    }

}
