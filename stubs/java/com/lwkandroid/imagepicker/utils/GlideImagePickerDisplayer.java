// Stand-in for lwkandroid ImagePicker's Glide thumbnail loader (com.lwkandroid.imagepicker, not served here).
// The stand-in picker uses the system's gallery and camera, which draw their own thumbnails, so it has
// nothing to load; it is kept only as the picker's setting.
package com.lwkandroid.imagepicker.utils;

import java.io.Serializable;

public class GlideImagePickerDisplayer implements Serializable {
}
