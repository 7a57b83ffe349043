/*
 * Sets up the base alert with a sure button that calls the stored OnSureClickListener and a cancel
 * button with no listener. Both buttons dismiss the dialog through the base class.
 */
package com.valrelin.noseprint.ui.dialog;

import android.content.Context;

import com.valrelin.noseprint.R;

/**
 * Asks the user to confirm; only the sure button reports back, cancel just closes.
 */
public final class ConfirmDialog extends BaseAlertDialog {

    public interface OnSureClickListener {
        void onSureClick();
    }

    private OnSureClickListener onSureClickListener;

    public ConfirmDialog(Context context) {
        super(context);
        // The field is read at click time, not when the button is wired, so the listener can be
        // set after construction.
        setPositiveButton(R.string.sure, dialog -> {
            if (onSureClickListener != null) {
                onSureClickListener.onSureClick();
            }
        });
        setNegativeButton(R.string.cancel, null);
    }

    public ConfirmDialog setOnSureClickListener(OnSureClickListener listener) {
        this.onSureClickListener = listener;
        return this;
    }

    @Override
    public ConfirmDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        setContent(message);
        return this;
    }
}
