package com.velvivio.lbpet.base.widgets.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片大图预览入口
 */
public class ImagePreviewHelper {

    private static final ImagePreviewHelper INSTANCE = new ImagePreviewHelper();

    public static ImagePreviewHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 打开相册选择图片或视频（发帖），选择结果交给 listener
     */
    public void openPicker(Activity activity, OnImagePickCompleteListener2 listener) {
        ImagePicker.withMulti(new ImagePickerCallbacks()).pick(activity, listener);
    }

    /**
     * 打开 ImagePreviewActivity，从第 position 张开始
     */
    public static void show(Context context, List<String> images, int position) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("key_image_list", new ArrayList<Object>(images));
        intent.putExtra("key_position", position);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
