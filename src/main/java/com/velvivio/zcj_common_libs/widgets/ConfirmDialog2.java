/*
 * Two-button confirmation dialog built on BaseDialog. It inflates my_dialog_layout and finds the
 * title, message, yes and no views. It then applies whichever title, message, button texts and
 * button colors were set. Button clicks go to the yes and no listeners, and touches outside the
 * dialog do not close it.
 */
package com.velvivio.zcj_common_libs.widgets;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvivio.zcj_common_libs.R;
import com.velvivio.zcj_common_libs.dialog.BaseDialog;

public class ConfirmDialog2 extends BaseDialog {
    /**
     * -1 marks the color as unset. initData uses only values above zero, as color resource ids for
     * ContextCompat.getColor, so a raw ARGB int with the top bit set is negative and is ignored.
     */
    private int noTextColor = -1;
    private int yesTextColor = -1;

    private TextView titleView,messageView;
    public ConfirmDialog2(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_dialog_layout;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(false);
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
    }

    @Override
    protected void initData() {
        // Each null check keeps the text the layout already has for that view.
        if (title != null) {
            titleView.setText(title);
        }

        if (message != null) {
            messageView.setText(message);
        }

        if (yesText != null) {
            yesButton.setText(yesText);
        }

        if (noText != null) {
            noButton.setText(noText);
        }

        if (noTextColor > 0) {
            noButton.setTextColor(ContextCompat.getColor(getContext(), noTextColor));
        }

        if (yesTextColor > 0) {
            yesButton.setTextColor(ContextCompat.getColor(getContext(), yesTextColor));
        }
    }

    @Override
    protected void initListener() {
        // Each handler does nothing when its listener is null.
        bindClick(yesButton, this::notifyYes);
        bindClick(noButton, this::notifyNo);
    }

    private void notifyYes() throws Exception {
        if (onYesClickListener != null) {
            onYesClickListener.onYesClick();
        }
    }

    private void notifyNo() throws Exception {
        if (onNoClickListener != null) {
            onNoClickListener.onNoClick();
        }
    }


    /**
     * Read only in initData, so it takes effect only if set before that method runs.
     */
    public void setNoTextColor(int noTextColor) {
        this.noTextColor = noTextColor;
    }

    public void setYesTextColor(int yesTextColor) {
        this.yesTextColor = yesTextColor;
    }




}
