/*
 * Starts a third-party image picker that selects one image and allows camera capture. Picked files
 * are cached in a folder under the app's external cache directory.
 */
package com.valrelin.noseprint.util;

import android.app.Activity;

import com.lwkandroid.imagepicker.ImagePicker;
import com.lwkandroid.imagepicker.data.ImagePickType;
import com.lwkandroid.imagepicker.utils.GlideImagePickerDisplayer;

public final class ImagePickerHelper {

    private static ImagePickerHelper instance;

    /**
     * Creates the shared instance lazily without locking. startPicker is static and does not need
     * this instance.
     */
    public static ImagePickerHelper getInstance() {
        if (instance == null)
            instance = new ImagePickerHelper();
        return instance;
    }

    public static void startPicker(Activity activity, ImagePickType pickType, int requestCode) {
        String cachePath = activity.getExternalCacheDir() + "/noseprint_pick/";
        new ImagePicker()
                .pickType(pickType)
                .maxNum(1)
                .needCamera(true)
                .cachePath(cachePath)
                .displayer(new GlideImagePickerDisplayer())
                .start(activity, requestCode);
    }
}
