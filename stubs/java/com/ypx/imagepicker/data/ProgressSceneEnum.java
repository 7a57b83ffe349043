// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): what a progress dialog waits for.
package com.ypx.imagepicker.data;

public enum ProgressSceneEnum {
    loadMediaItem,
    crop
}
