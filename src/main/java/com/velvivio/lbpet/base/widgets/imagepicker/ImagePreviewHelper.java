/*
 * Entry points for the picker and the full-size preview. The static builders return picker
 * builders or configs with fixed limits. PickBuilder opens the picker only for the slots left
 * after an existing selection and returns the old items followed by the new ones. openPicker opens
 * the picker with no select config of its own.
 */
package com.velvivio.lbpet.base.widgets.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig;
import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * 图片大图预览入口
 */
public class ImagePreviewHelper {

    /**
     * Eagerly created singleton; openPicker is the only instance method, and every other entry
     * point is static.
     */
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
        // Copied into an ArrayList, which putExtra accepts as a Serializable; a List of unknown
        // type would not be.
        intent.putExtra("key_image_list", new ArrayList<Object>(images));
        intent.putExtra("key_position", position);
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 发动态：最多 6 张图片，或单独一个视频 */
    public static MultiPickerBuilder selectSingle() {
        MultiSelectConfig config = new MultiSelectConfig();
        config.setMaxCount(6);
        config.setVideoSinglePick(true);
        return ImagePicker.withMulti(new ImagePickerCallbacks()).withMultiSelectConfig(config);
    }

    /** 多选，参数由 withMultiSelectConfig 给出 */
    public static MultiPickerBuilder selectMulti() {
        return ImagePicker.withMulti(new ImagePickerCallbacks());
    }

    /** 转让、情缘：最多 3 张图片，或单独一个视频 */
    public static MultiSelectConfig multiSelectConfig() {
        // Returns only the config, to be passed to withMultiSelectConfig.
        MultiSelectConfig config = new MultiSelectConfig();
        config.setMaxCount(3);
        config.setVideoSinglePick(true);
        return config;
    }

    /** 只选图片 */
    public static PickBuilder onlyImageBuilder() {
        return new PickBuilder(true);
    }

    /** 图片或视频 */
    public static PickBuilder mixedBuilder() {
        return new PickBuilder(false);
    }

    /**
     * 选择器参数：已选列表、最大数量；start 打开选择器
     */
    public static class PickBuilder {
        private final boolean onlyImage;
        private ArrayList<ImageItem> imageList = new ArrayList<>();
        /**
         * The total limit, counting the items already in imageList.
         */
        private int maxCount = 9;

        PickBuilder(boolean onlyImage) {
            this.onlyImage = onlyImage;
        }

        public PickBuilder setImageList(ArrayList<ImageItem> imageList) {
            this.imageList = imageList;
            return this;
        }

        public PickBuilder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public void start(Activity activity, OnImagePickCompleteListener2 listener) {
            MultiSelectConfig config = new MultiSelectConfig();
            // Only the free slots are offered: maxCount 9 with 4 already chosen allows 5. With 9
            // or more chosen, the floor of 1 still allows one pick.
            config.setMaxCount(Math.max(1, maxCount - imageList.size()));
            // Image-only mode narrows the types to JPEG and PNG; mixed mode allows every MimeType
            // value.
            config.setMimeTypes(onlyImage ? EnumSet.of(MimeType.JPEG, MimeType.PNG) : EnumSet.allOf(MimeType.class));
            // 新选的接在已选之后
            ImagePicker.withMulti(new ImagePickerCallbacks()).withMultiSelectConfig(config).pick(activity, new OnImagePickCompleteListener2() {
                @Override
                public void onPickFailed(PickerError error) {
                    listener.onPickFailed(error);
                }

                @Override
                public void onImagePickComplete(ArrayList<ImageItem> items) {
                    // Builds a new list, so the caller's imageList is not changed. A null result
                    // returns just the earlier items.
                    ArrayList<ImageItem> all = new ArrayList<>(imageList);
                    if (items != null) {
                        all.addAll(items);
                    }
                    listener.onImagePickComplete(all);
                }
            });
        }
    }
}
