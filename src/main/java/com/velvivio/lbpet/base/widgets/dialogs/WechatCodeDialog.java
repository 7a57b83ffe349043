/*
 * Shows a chat account's QR code and account ID and offers four actions: save the QR image to the
 * device, copy the ID to the clipboard, launch the chat app and close. setData fills the texts and
 * starts the image load, using views that initViews looks up, so it must run after they exist.
 * Saving loads the image again at full size through Glide and hands the bitmap to BitmapSaver.
 */
package com.velvivio.lbpet.base.widgets.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.velvivio.lbpet.base.R;
import com.velvivio.lbpet.base.utils.ToastUtils;
import com.velvivio.zcj_common_libs.dialog.BaseDialog;
import com.velvivio.zcj_common_libs.utils.BitmapSaver;
import com.velvivio.zcj_common_libs.image.ImageLoader;

import java.io.File;

public class WechatCodeDialog extends BaseDialog {

    TextView saveView;
    TextView wechatNoView;
    TextView copyView;
    TextView openView;
    TextView tipView;
    ImageView qrCodeView;
    ImageView closeView;
    String qrCodeUrl;
    String wechatNo;

    public File imageFile = null;
    String fileName = System.currentTimeMillis() + ".jpg";
    private boolean saving;

    Activity activity;
    public WechatCodeDialog(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_addwxchat_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        saveView = findViewById(R.id.tv_savecode);
        wechatNoView = findViewById(R.id.tv_wxcode);
        copyView = findViewById(R.id.tv_copy);
        openView = findViewById(R.id.tv_gotoaddwx);
        tipView = findViewById(R.id.tv_tip);
        qrCodeView = findViewById(R.id.img_code);
        closeView = findViewById(R.id.iv_close);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Null data is ignored and leaves the previous contents. The account ID is also kept in
     * wechatNo for the copy action, and the image URL in qrCodeUrl for the save action.
     */
    public void setData(Bundle data) {
        if (null == data) return;
        String tipStr = data.getString("tip");
        tipView.setText(tipStr);
        wechatNoView.setText("微信号：" + data.getString("wechatNo"));
        wechatNo = data.getString("wechatNo");
        qrCodeUrl = data.getString("qrCode");
        ImageLoader.getInstance().loadImage(getContext(), qrCodeView, qrCodeUrl);
    }

    @Override
    protected void bindClicks() {
        //保存二维码
        bindClick(saveView, this::onSaveClick);
        //复制微信号
        bindClick(copyView, this::onCopyClick);
        //前往微信添加
        bindClick(openView, this::onOpenWechatClick);
        //关闭
        bindClick(closeView, this::onCloseClick);
    }

    private void onSaveClick() throws Exception {
        saveImage(qrCodeUrl);
    }

    private void onCopyClick() throws Exception {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(wechatNo);
        ToastUtils.showToastInternal("您已成功复制微信号");
    }

    private void onOpenWechatClick() throws Exception {
        ToastUtils.showToastInternal("即将打开微信");
        openWechat();
    }

    private void onCloseClick() throws Exception {
        Log.d("alex","initEvent: 关闭");
        dismiss();
    }

    public void saveImage(String url) {
        Glide.with(getContext()).asBitmap().load(url)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (null != resource) {
                            // saving holds the result of BitmapSaver.save; if the resource is null
                            // it stays false and the failure toast is shown.
                            saving = BitmapSaver.save(getContext(), resource);
                        }
                        if (saving) {
                            ToastUtils.showToast("保存成功");
                            // Reset so that a later save starts again from false.
                            saving = false;
                        } else {
                            ToastUtils.showToast("保存失败");
                        }
                    }
                });
    }

    private void openWechat() {
        try {
            // Starts the chat app's launcher activity explicitly by component, with
            // FLAG_ACTIVITY_NEW_TASK so it opens in its own task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToastInternal("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }
}
