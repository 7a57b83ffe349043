// Stand-in for lwkandroid ImagePicker's crop file helper (com.lwkandroid.imagepicker, not served here).
package com.lwkandroid.imagepicker.widget.crop;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropUtil {
    /** A new file name for a cropped image. */
    public static String createCropName() {
        return "IMG_CROP_" + System.currentTimeMillis() + ".jpg";
    }

    /** Saves the bitmap as JPEG into dir/name; returns its path, or "" when it can't be saved. */
    public static String saveBmp(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return "";
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return "";
        }
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
        return file.getAbsolutePath();
    }
}
