/*
 * Builds a text-entry dialog that opens the soft keyboard on its edit field while its views are
 * set up. Each of its two buttons dismisses the dialog first and then notifies the matching yes or
 * no listener inherited from BaseDialog, if one is set. The entered text is not passed to the
 * listeners; callers read it from the public titleEdit field.
 */
package com.velvivio.lbpet.base.widgets.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvivio.lbpet.base.R;
import com.velvivio.zcj_common_libs.dialog.BaseDialog;
import com.velvivio.zcj_common_libs.utils.KeyboardUtils;

public class AddFoodDialog extends BaseDialog {

    public TextView cancelView;
    public TextView okView;
    public EditText titleEdit;


    /**
     * Uses its own dialog style resource instead of the BaseDialog default.
     */
    public AddFoodDialog(Activity activity) {
        super(activity, R.style.transparent_style_dialog_windowSoftInputMode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_addfood_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        cancelView = findViewById(R.id.tv_cancel);
        okView = findViewById(R.id.tv_ok);
        titleEdit = findViewById(R.id.tv_title);

        KeyboardUtils.showSoftInput(titleEdit);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the dialog is closed whether or not a
                // listener is set, and any listener runs after it has closed.
                dismiss();
                if (onNoClickListener != null) {
                    onNoClickListener.onNoClick();
                }
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onYesClickListener!=null){
                    onYesClickListener.onYesClick();
                }
            }
        });
    }

    @Override
    protected void bindClicks() {

    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard opened in initViews before the default back handling closes the
        // dialog, so the keyboard does not stay on screen.
        hideSoftInput(getContext(), titleEdit);
        super.onBackPressed();
    }
}
