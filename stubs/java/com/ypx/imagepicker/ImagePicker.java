// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): the picker's entry point.
package com.ypx.imagepicker;

import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public class ImagePicker {
    public static final int REQ_PICKER_RESULT_CODE = 1433;
    public static final String INTENT_KEY_PICKER_RESULT = "pickerResult";

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }
}
