/*
 * A two-button confirmation dialog built on BaseDialog. It supplies the layout id, then initView
 * binds the title and both buttons. Each button dismisses the dialog and then calls the base
 * class's matching listener, if one is set. hideViews removes the cancel button and the vertical
 * divider to leave a single-button dialog.
 */
package com.velvivio.zcbproject.operation.widget.filter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcj_common_libs.dialog.BaseDialog;

public class HintDialog extends BaseDialog {

    TextView cancelTV;
    TextView okTV;
    TextView titleTV;
    View dividerView;

    public HintDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_dialog_hint_layout;
    }

    @Override
    protected void initView() {
        cancelTV = (TextView) findViewById(R.id.tv_cancel);
        okTV = (TextView) findViewById(R.id.tv_ok);
        titleTV = (TextView) findViewById(R.id.tv_title);
        // title comes from BaseDialog and is read once, when the views are bound.
        titleTV.setText(title);
        dividerView = findViewById(R.id.view_dialog_line_ver);

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                dismiss();
                if (onNoClickListener != null)
                    onNoClickListener.onNoClick();
            }
        });

        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onYesClickListener != null)
                    onYesClickListener.onYesClick();
            }
        });
    }

    public void hideViews() {
        // The null checks mean a call made before initView has bound the views does nothing, and
        // that call is not applied later.
        if (cancelTV != null)
            cancelTV.setVisibility(View.GONE);
        if (dividerView != null)
            dividerView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
