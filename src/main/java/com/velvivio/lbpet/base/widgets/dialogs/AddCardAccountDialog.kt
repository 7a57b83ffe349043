/*
 * Collects a phone number in a centred, full-width dialog and fires onYesClickListener only when
 * the trimmed input has at least 11 characters and differs from the logged-in user's phone.
 * verifyPhone writes the matching hint for each failing check, and the focus listener restores the
 * normal border once the field is focused again. dismiss hides the soft keyboard first. Callers
 * read the number through getInputText and reset it with clearInput.
 */
package com.velvivio.lbpet.base.widgets.dialogs

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcj_common_libs.dialog.BaseDialog
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import kotlinx.android.synthetic.main.base_dialog_add_card_account_layout.*

class AddCardAccountDialog(activity: Activity) : BaseDialog(activity) {
    override fun getLayoutId(): Int = R.layout.base_dialog_add_card_account_layout

    override fun initWindow() {
        val window = window!!
        window.setGravity(Gravity.CENTER)
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun initViews() {

    }

    override fun bindClicks() {
        ViewClickUtils.click(findViewById<ImageView>(R.id.ivCancel)) {
            dismiss()
        }
        ViewClickUtils.click(findViewById<TextView>(R.id.tvSend)) {
            // verifyPhone only writes a hint and never returns a result, so the same checks
            // are repeated here to decide whether onYesClick runs.
            verifyPhone()
            val input = edit.text.trim()
            // Example: an input of 12 characters with a trailing space trims to 11 and passes the
            // length check, while 10 characters never reaches onYesClick whatever the phone
            // comparison gives.
            if (input.length >= 11 && LocalData.getLoginUser().phone != input.toString()) {
                onYesClickListener?.onYesClick()
            }
        }
        edit.setOnFocusChangeListener { v, hasFocus ->
            onEditFocusChanged(v, hasFocus)
        }
    }

    private fun onEditFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Gaining focus resets the border to the normal shape, undoing the warning border that
            // verifyPhone sets for the user's own number; losing focus changes nothing.
            edit.setBackgroundResource(R.drawable.base_dialog_shape_0_rc_1_999)
        }
    }

    fun verifyPhone() {
        // A too-short number only changes the hint text; the border is left as it was.
        if (edit.text.trim().length < 11) {
            tvHint.text = "请输入正确手机号码"
        }

        if (LocalData.getLoginUser().phone == edit.text.trim().toString()) {
            tvHint.text = "请勿输入本机号码"
            edit.setBackgroundResource(R.drawable.base_dialog_shape_0_rc_1_21212)
        }

    }

    // Returns the raw text without trimming, unlike the checks in verifyPhone and the send
    // handler.
    fun getInputText():String{
        return edit.text.toString()
    }

    override fun dismiss() {
        // Hides the keyboard tied to edit before the base dismiss runs, whether the dialog is
        // closed by the cancel icon or by a direct call.
        BaseDialog.hideSoftInput(context,edit)
        super.dismiss()

    }

    fun clearInput(){
        edit.setText("")
    }


}
