/*
 * Shows a message and two action buttons after a wallpaper is saved. Callers wire each button
 * through toSetting and tomoreWallPaper. The message can be given before or after the layout
 * exists.
 */
package com.velvivio.lbpet.base.widgets.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velvivio.lbpet.base.R;
import com.velvivio.zcj_common_libs.dialog.BaseDialog;

/**
 * 壁纸保存后的提示弹窗：提示文字，“去设置”和“更多壁纸”两个按钮
 */
public class WallPaperSaveDialog extends BaseDialog {

    public WallPaperSaveDialog(Activity activity) {
        super(activity, R.style.transparent_style_dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_dialog_wallpaper_save;
    }

    @Override
    protected void initData() {
        // Applies a message that was set before the layout was inflated; a null message keeps the
        // layout's own text.
        if (message != null) {
            ((TextView) findViewById(R.id.tvSaveMessage)).setText(message);
        }
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message);
        TextView tvMessage = findViewById(R.id.tvSaveMessage);
        // Before inflation the lookup finds no view, and the text is left to initData.
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    /**
     * Call after the layout is inflated; each call replaces the button's earlier listener.
     */
    public void toSetting(View.OnClickListener listener) {
        findViewById(R.id.tvToSetting).setOnClickListener(listener);
    }

    public void tomoreWallPaper(View.OnClickListener listener) {
        findViewById(R.id.tvMoreWallPaper).setOnClickListener(listener);
    }
}
