/*
 * Extends ConfirmDialog2 so that changes made after the dialog is built show up. setMessage also
 * writes to the R.id.message TextView, and setupButtons reruns initData.
 */
package com.velvivio.lbpet.base.widgets;

import android.app.Activity;
import android.widget.TextView;

import com.velvivio.lbpet.base.R;
import com.velvivio.zcj_common_libs.widgets.ConfirmDialog2;

/**
 * 提示对话框：标题、内容、确定/取消；显示后再改内容也会刷新
 */
public class HintDialog extends ConfirmDialog2 {

    public HintDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message);
        TextView messageView = findViewById(R.id.message);
        // findViewById gives null before the content view exists, and then only the parent's
        // setMessage applies.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    // 显示后再设置按钮文字、颜色时，重新填充
    public void setupButtons() {
        initData();
    }
}
