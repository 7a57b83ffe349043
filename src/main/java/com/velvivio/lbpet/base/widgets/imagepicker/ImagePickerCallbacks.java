/*
 * Supplies the picker library's presenter callbacks. Glide loads thumbnails and previews into the
 * ImageView the picker passes in, and getUiConfig builds a black-themed configuration that plugs
 * in ZcbPickerStyle for the title bar, grid cells and folder rows. tip and showProgressDialog show
 * short toasts and a modal progress dialog. Of the intercept hooks, only the completion hook can
 * return true, and only to send a single over-long video to the trim screen.
 */
package com.velvivio.lbpet.base.widgets.imagepicker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.utils.PViewSizeUtils;
import com.velvivio.lbpet.base.R;

import java.util.ArrayList;

public class ImagePickerCallbacks implements com.ypx.imagepicker.presenter.IPickerPresenter {

    /**
     * 1 * 60 * 1000 = 60000, the upper limit on ImageItem.duration before a lone selected video is
     * sent to the trim screen.
     */
    final static int MAX_VIDEO_DURATION = 1 * 60 * 1000;

    @Override
    public void displayImage(View view, ImageItem imageItem, int width, boolean isImageOrGif) {
        // Images and GIFs get override(width), which asks Glide for a width-by-width result; other
        // items get no size override but prefer ARGB_8888 decoding. In both branches the view must
        // be an ImageView, or the cast throws.
        if (isImageOrGif) {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
            options.override(width);
            Glide.with(view.getContext())
                    .load(imageItem.path)
                    .apply(options)
                    .into(((ImageView) view));
        } else {
            Glide.with(view.getContext())
                    .load(imageItem.path)
                    .apply(new com.bumptech.glide.request.RequestOptions().format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888))
                    .into(((ImageView) view));
        }
    }

    @Override
    public com.ypx.imagepicker.views.PickerUiConfig getUiConfig(Context context) {
        com.ypx.imagepicker.views.PickerUiConfig config = new com.ypx.imagepicker.views.PickerUiConfig();
        config.setFullIconID(R.mipmap.ydm_base_icon_full);
        config.setFitIconID(R.mipmap.ydm_base_icon_fit);
        config.setShowStatusBar(false);
        config.setPickerBackgroundColor(Color.BLACK); //更改主题黑色
        config.setThemeColor(Color.BLACK); //更改主题黑色

        config.setFolderListOpenDirection(1);
        // The 200 dp maximum is converted to pixels for this context before it is set.
        config.setFolderListOpenMaxMargin(PViewSizeUtils.dp(context, 200.0F));
        config.setPickerUiProvider(new ZcbPickerStyle());
        return config;
    }

    @Override
    public void tip(Context context, String tip) {
        // A null context skips the toast; the application context is used so the toast does not
        // keep a reference to an activity.
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public DialogInterface showProgressDialog(Activity activity, ProgressSceneEnum state) {
        // There is no title; the crop scene gets the cropping message and every other scene gets
        // the loading message. The dialog is returned so the caller can dismiss it.
        return ProgressDialog.show(
                activity,
                null,
                state == ProgressSceneEnum.crop ? "正在剪裁..." : "正在加载..."
        );
    }


    /**
     * Nothing is shown when the selection limit is reached.
     */
    @Override
    public void overMaxCountTip(Context context, int maxChooseCount) {
    }

    /**
     * Returns false unconditionally; the cancel and camera hooks below do the same.
     */
    @Override
    public boolean interceptItemClick(Activity activity, ImageItem imageItem, ArrayList<ImageItem> selectList,
                                      ArrayList<ImageItem> selectedList, com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig selectConfig,
                                      com.ypx.imagepicker.adapter.PickerItemAdapter past, com.ypx.imagepicker.data.IReloadExecutor option) {
        return false;
    }

    @Override
    public boolean interceptPickerCancel(Activity activity, ArrayList<ImageItem> itemList) {
        return false;
    }

    @Override
    public boolean interceptCameraClick(Activity activity, com.ypx.imagepicker.data.ICameraExecutor cameraExecutor) {
        return false;
    }

    @Override
    public boolean interceptPickerCompleteClick(Activity activity, ArrayList<ImageItem> selectList,
                                                com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig selectConfig) {
        // Only a non-null list with exactly one item qualifies. For example, a single video with
        // duration 90000 exceeds 60000, so it is opened in the trim screen and true is returned;
        // two videos or a single image return false.
        if(selectList!=null && selectList.size() == 1){
            // 超过时长的单个视频交给裁剪页面处理
            if(selectList.get(0).isVideo() && selectList.get(0).duration > MAX_VIDEO_DURATION){
                com.velvivio.lbpet.base.router.OperationRouter.instance.openTrimVideo(activity, selectList.get(0),null);
                return true;
            }
        }
        return false;
    }

    @Override
    public com.ypx.imagepicker.bean.PickConstants getPickConstants(Context context) {
        com.ypx.imagepicker.bean.PickConstants constants = new com.ypx.imagepicker.bean.PickConstants(context);
        constants = new com.ypx.imagepicker.bean.PickConstants(context);   //获取默认的常量实例

        return constants;
    }
}
