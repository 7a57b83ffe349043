/*
 * Shows a one-button guide dialog on the transparent dialog style. Touching outside does not close
 * it, and tapping the know button calls onYesClickListener when one is set.
 */
package com.velvivio.lbpet.base.widgets.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.velvivio.lbpet.base.R;
import com.velvivio.zcj_common_libs.dialog.BaseDialog;

/**
 * 趣味桌面引导弹窗：说明文字和“知道了”按钮，点击按钮交给 OnYesClickListener
 */
public class GuideDialog extends BaseDialog {

    public GuideDialog(Activity activity) {
        super(activity, R.style.transparent_style_dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_dialog_guide;
    }

    @Override
    protected void initListener() {
        setCanceledOnTouchOutside(false);
        TextView tvKnow = findViewById(R.id.tvGuideKnow);
        bindClick(tvKnow, () -> {
            // With no listener set, a tap does nothing.
            if (onYesClickListener != null) {
                onYesClickListener.onYesClick();
            }
        });
    }
}
