/*
 * Builds a bottom-anchored, full-width dialog with delete and cancel actions that also closes when
 * touched outside.
 */
package com.velvivio.lbpet.base.widgets.dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvivio.lbpet.base.R;
import com.velvivio.zcj_common_libs.dialog.BaseDialog;

public class DeleteCommentDialog extends BaseDialog {

    public DeleteCommentDialog(Activity activity) {
        super(activity);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_my_comment_delete;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.setCanceledOnTouchOutside(true);
        // The gravity, width and height changes take effect once the edited attributes are written
        // back here.
        window.setAttributes(lp);

        TextView tvDelete = findViewById(R.id.tvDelete);
        TextView cancel = findViewById(R.id.tv_cancel);

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike cancel, this does not dismiss; closing after the delete is left to
                // onYesClickListener, which must be set before the button is tapped.
                onYesClickListener.onYesClick();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void bindClicks() {

    }

}
