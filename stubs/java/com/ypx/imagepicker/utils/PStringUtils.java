// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): the picker's texts, from the presenter or the defaults.
package com.ypx.imagepicker.utils;

import android.content.Context;

import com.ypx.imagepicker.bean.PickConstants;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public class PStringUtils {
    public static PickConstants getPickConstants(Context context, IPickerPresenter presenter) {
        PickConstants constants = presenter == null ? null : presenter.getPickConstants(context);
        return constants != null ? constants : new PickConstants(context);
    }
}
