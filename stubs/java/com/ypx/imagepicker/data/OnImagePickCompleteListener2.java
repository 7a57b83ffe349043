// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): receives the picked items, or why nothing was picked.
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.PickerError;

public interface OnImagePickCompleteListener2 extends OnImagePickCompleteListener {
    void onPickFailed(PickerError error);
}
