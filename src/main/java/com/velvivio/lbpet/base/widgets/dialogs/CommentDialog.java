/*
 * Bottom-anchored comment box. The constructor inflates the layout, wires the send button and
 * sizes the window, so every method can use etInput at once. Send passes the text to the listener
 * given by setOnSendListener, and showSoftInput and dismiss show and hide the keyboard.
 */
package com.velvivio.lbpet.base.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velvivio.lbpet.base.R;
import com.velvivio.zcj_common_libs.utils.KeyboardUtils;

/**
 * 底部评论输入框：输入内容，点击发送后交给 OnSendListener
 */
public class CommentDialog extends Dialog {
    private final EditText etInput;
    private OnSendListener onSendListener;

    public CommentDialog(Context context) {
        super(context, R.style.widget_comment_dialog);
        setContentView(R.layout.widget_dialog_comment);
        etInput = findViewById(R.id.etCommentInput);
        TextView tvSend = findViewById(R.id.tvCommentSend);
        tvSend.setOnClickListener(v -> {
            if (onSendListener != null) {
                // Trimmed, so a box holding only spaces sends an empty string. The input is not
                // cleared here; callers use clearInput for that.
                onSendListener.onSend(etInput.getText().toString().trim());
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The window shrinks to sit above the keyboard instead of being covered by it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void setHint(String hint) {
        etInput.setHint(hint);
    }

    public void setOnSendListener(OnSendListener listener) {
        this.onSendListener = listener;
    }

    public void showSoftInput() {
        // Focus comes first so the keyboard attaches to this field.
        etInput.requestFocus();
        KeyboardUtils.showSoftInput(etInput);
    }

    public void clearInput() {
        etInput.setText("");
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the dialog's window goes away.
        KeyboardUtils.hideSoftInput(etInput);
        super.dismiss();
    }

    public interface OnSendListener {
        void onSend(String text);
    }
}
