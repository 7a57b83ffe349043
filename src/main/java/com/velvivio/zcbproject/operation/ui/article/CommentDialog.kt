/*
 * A full-width dialog anchored to the bottom of the screen collects one comment and passes its
 * trimmed text to a CommentListener when the send button is clicked. BaseDialog calls the override
 * hooks. initView binds the views, wires the send click and asks for the keyboard once the dialog
 * is shown. The listener comes from setOnSendListener and must be set before the first send click,
 * because the lateinit field is read at that point.
 */
package com.velvivio.zcbproject.operation.ui.article

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.dialog.BaseDialog
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils

class CommentDialog(activity: Activity) : BaseDialog(activity, R.style.transparent_style_dialog_windowSoftInputMode) {
    lateinit var editText: EditText
    lateinit var send_tv: TextView
    lateinit var sendCommenOnClickLisener: CommentListener

    override fun initWindow() {
        val dialogWindow = this.window!!
        dialogWindow.setGravity(Gravity.BOTTOM)
        val lp = dialogWindow.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = lp
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_eveludetail_comment_layout
    }

    override fun initView() {
        editText = findViewById(R.id.edittext)
        send_tv = findViewById(R.id.tv_send_comment)
        // The trim predicate `it <= ' '` strips spaces and control characters from both ends, so "
        // hi\n" is sent as "hi". All-blank input is sent as an empty string.
        ViewClickUtils.setClickListener(send_tv, block = { view -> sendCommenOnClickLisener.onSendComment(editText.text.toString().trim { it <= ' ' }) })
        // Waiting for the show callback means the EditText is attached to a displayed window when
        // the keyboard is requested.
        setOnShowListener { showSoftInput() }
    }

    override fun initData() {

    }

    // Opens the keyboard for the comment input once the dialog is shown
    private fun showSoftInput() {
        val inputMethodManager = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(editText, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * A null listener is ignored, so any earlier listener stays in place.
     */
    fun setOnSendListener(listener: CommentListener?) {
        if (listener != null) {
            sendCommenOnClickLisener = listener
        }
    }

    interface CommentListener {
        fun onSendComment(comment: String)
    }
}
