// Stand-in for lwkandroid ImagePicker's builder (com.lwkandroid.imagepicker, not served here): starts
// ImagePickerActivity, which picks through the system's gallery and camera and answers the caller with the
// picked images under "ImageBeans".
package com.lwkandroid.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lwkandroid.imagepicker.data.ImageContants;
import com.lwkandroid.imagepicker.data.ImagePickType;
import com.lwkandroid.imagepicker.data.ImagePickerCropParams;
import com.lwkandroid.imagepicker.utils.GlideImagePickerDisplayer;

public class ImagePicker {
    static final String EXTRA_PICK_TYPE = "pickType";
    static final String EXTRA_MAX_NUM = "maxNum";
    static final String EXTRA_NEED_CAMERA = "needCamera";
    static final String EXTRA_CACHE_PATH = "cachePath";
    static final String EXTRA_CROP = "cropParams";
    public static final String INTENT_RESULT_DATA = "ImageBeans";

    private ImagePickType pickType = ImagePickType.SINGLE;
    private int maxNum = 1;
    private boolean needCamera = true;
    private String cachePath = ImageContants.DEF_CACHE_PATH;
    private ImagePickerCropParams cropParams;

    public ImagePicker pickType(ImagePickType pickType) {
        this.pickType = pickType;
        return this;
    }

    public ImagePicker maxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public ImagePicker needCamera(boolean needCamera) {
        this.needCamera = needCamera;
        return this;
    }

    public ImagePicker cachePath(String cachePath) {
        this.cachePath = cachePath;
        return this;
    }

    public ImagePicker doCrop(ImagePickerCropParams cropParams) {
        this.cropParams = cropParams;
        return this;
    }

    /** The system's pickers draw their own thumbnails; see GlideImagePickerDisplayer. */
    public ImagePicker displayer(GlideImagePickerDisplayer displayer) {
        // The displayer argument is ignored in this stub, and nothing is stored. In the
        // ImagePicker library, the displayer is kept and used to draw the images in the library's
        // own picker screen.
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(EXTRA_PICK_TYPE, pickType);
        intent.putExtra(EXTRA_MAX_NUM, maxNum);
        intent.putExtra(EXTRA_NEED_CAMERA, needCamera);
        intent.putExtra(EXTRA_CACHE_PATH, cachePath);
        intent.putExtra(EXTRA_CROP, cropParams);
        activity.startActivityForResult(intent, requestCode);
    }
}
