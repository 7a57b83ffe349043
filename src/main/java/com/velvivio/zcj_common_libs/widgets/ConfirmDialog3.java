/*
 * Shows a two-button confirmation dialog from the insurance layout. Title, message, button labels
 * and optional button text colors come from fields inherited from BaseDialog, and each button
 * click goes to its optional listener.
 */
package com.velvivio.zcj_common_libs.widgets;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvivio.zcj_common_libs.R;
import com.velvivio.zcj_common_libs.dialog.BaseDialog;

/**
 * 保险对话框
 */
public class ConfirmDialog3 extends BaseDialog {
    private TextView messageView;
    private TextView titleView;

    /**
     * Holds a color resource id for the no button's text. The default -1 keeps the layout's color,
     * and initData resolves and applies only positive values.
     */
    private int noButtonTextColor = -1;
    private int yesButtonTextColor = -1;

    public ConfirmDialog3(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_dialog_insurance_layout;
    }

    @Override
    protected void initViews() {
        // Touching outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false);
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
    }

    @Override
    protected void initData() {
        // Each value is applied only when set, so a null keeps the text defined in the layout.
        if (title != null) titleView.setText(title);
        if (message != null) messageView.setText(message);
        if (yesText != null) yesButton.setText(yesText);
        if (noText != null) noButton.setText(noText);
        if (noButtonTextColor > 0) noButton.setTextColor(ContextCompat.getColor(getContext(),noButtonTextColor));
        if (yesButtonTextColor > 0) yesButton.setTextColor(ContextCompat.getColor(getContext(),yesButtonTextColor));
    }

    @Override
    protected void initListener() {
        bindClick(yesButton, this::handleYesClick);
        bindClick(noButton, this::handleNoClick);
    }

    /**
     * Does nothing when no listener is set; any exception the listener throws propagates out of
     * this method.
     */
    private void handleYesClick() throws Exception {
        if (onYesClickListener != null) {
            onYesClickListener.onYesClick();
        }
    }

    private void handleNoClick() throws Exception {
        if (onNoClickListener != null) {
            onNoClickListener.onNoClick();
        }
    }
}
