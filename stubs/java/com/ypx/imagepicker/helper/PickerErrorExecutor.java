// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): ends a picker screen with an error code as its result.
package com.ypx.imagepicker.helper;

import android.app.Activity;

public class PickerErrorExecutor {
    public static void executeError(Activity activity, int code) {
        activity.setResult(code);
        activity.finish();
    }
}
