/*
 * Builds a Dialog from a fixed style and layout, and finds the title, content and two button views
 * once in the constructor. Each button setter makes its button visible and sets its text from a
 * string resource. A click runs the optional listener with the Dialog and then dismisses it. The
 * protected dialog field gives subclasses the underlying Dialog, and show, dismiss and isShowing
 * pass straight through to it.
 */
package com.valrelin.noseprint.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valrelin.noseprint.R;

/**
 * Alert with an optional title, a message and up to two buttons. The setters return the dialog so
 * calls can be chained; a button closes the dialog after its listener ran.
 */
public class BaseAlertDialog {
    protected final Dialog dialog;
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvPositive;
    private final TextView tvNegative;

    public BaseAlertDialog(Context context) {
        dialog = new Dialog(context, R.style.NoseprintBaseDialog);
        dialog.setContentView(R.layout.noseprint_dialog_alert);
        tvTitle = dialog.findViewById(R.id.tvTitle);
        tvContent = dialog.findViewById(R.id.tvContent);
        tvPositive = dialog.findViewById(R.id.tvPositive);
        tvNegative = dialog.findViewById(R.id.tvNegative);
    }

    /**
     * An empty title hides the title line.
     */
    public BaseAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        // isEmpty treats null and "" alike, so either one hides the title; a later non-empty title
        // makes it visible again.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public BaseAlertDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public BaseAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public BaseAlertDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public BaseAlertDialog setPositiveButton(int textResId, final OnPositiveClickListener listener) {
        tvPositive.setText(textResId);
        tvPositive.setVisibility(View.VISIBLE);
        // Calling the setter again replaces the click listener, so only the latest listener runs.
        tvPositive.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositiveClick(dialog);
            }
            // Dismiss runs whether or not a listener was given, so a button with a null listener
            // just closes the dialog.
            dialog.dismiss();
        });
        return this;
    }

    public BaseAlertDialog setNegativeButton(int textResId, final OnNegativeClickListener listener) {
        tvNegative.setText(textResId);
        tvNegative.setVisibility(View.VISIBLE);
        // Same order as the positive button: the listener first, then dismiss.
        tvNegative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegativeClick(dialog);
            }
            dialog.dismiss();
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
