// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): turns a picker screen's result into the listener's callback.
package com.ypx.imagepicker.data;

import android.content.Intent;

import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.helper.launcher.PLauncher;

import java.util.ArrayList;

public class PickerActivityCallBack {
    public static PLauncher.Callback create(final OnImagePickCompleteListener listener) {
        return (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            if (resultCode == ImagePicker.REQ_PICKER_RESULT_CODE && data != null
                    && data.hasExtra(ImagePicker.INTENT_KEY_PICKER_RESULT)) {
                @SuppressWarnings("unchecked")
                ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.INTENT_KEY_PICKER_RESULT);
                listener.onImagePickComplete(items);
            } else if (listener instanceof OnImagePickCompleteListener2) {
                ((OnImagePickCompleteListener2) listener).onPickFailed(PickerError.valueOf(resultCode));
            }
        };
    }
}
