/*
 * A two-button confirmation dialog that uses the refund hint layout. initView binds the title and
 * the cancel and ok buttons; each button dismisses the dialog and then calls the matching listener
 * from BaseDialog, if one is set. Unlike HintDialog, it has no way to hide the cancel button.
 */
package com.velvivio.zcbproject.operation.widget.filter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcj_common_libs.dialog.BaseDialog;

public class RefundHintDialog extends BaseDialog {

    TextView cancelTV;
    TextView okTV;
    TextView titleTV;

    public RefundHintDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_dialog_hint_refund_layout;
    }

    @Override
    protected void initView() {
        cancelTV = (TextView) findViewById(R.id.tv_cancel);
        okTV = (TextView) findViewById(R.id.tv_ok);
        titleTV = (TextView) findViewById(R.id.tv_title);
        // The title held by BaseDialog is applied once, at view binding.
        titleTV.setText(title);

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the listener is called.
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

    /**
     * All wiring is done in initView, so these two base hooks do nothing here.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
