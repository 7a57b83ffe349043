// Stand-in for lwkandroid ImagePicker's constants (com.lwkandroid.imagepicker, not served here).
package com.lwkandroid.imagepicker.data;

import android.os.Environment;

public class ImageContants {
    /** Where picked and cropped images go when no cache path is given. */
    public static final String DEF_CACHE_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImagePicker/";
}
