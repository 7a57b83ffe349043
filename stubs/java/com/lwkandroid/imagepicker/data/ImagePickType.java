// Stand-in for lwkandroid ImagePicker's pick types (com.lwkandroid.imagepicker, not served here).
package com.lwkandroid.imagepicker.data;

public enum ImagePickType {
    /** One image from the gallery (or the camera, when asked for). */
    SINGLE,
    /** A photo from the camera only. */
    ONLY_CAMERA
}
