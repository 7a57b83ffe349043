/*
 * Click handler for the picker dialog's camera option. It closes the activity's type dialog, then
 * opens the image picker in camera-only mode with the slot's request code, so the photo returns to
 * the view that was tapped.
 */
package com.valrelin.noseprint.ui;

import android.view.View;

import com.valrelin.noseprint.util.ImagePickerHelper;
import com.lwkandroid.imagepicker.data.ImagePickType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CameraPickListener extends Lambda implements Function1 {

    final NormalUploadActivity activity;
    final int requestCode;


    @Override
    public final Object invoke(Object v) {
        this.invoke((View) v);
        return Unit.INSTANCE;
    }


    public final void invoke(View it) {
        this.activity.getTypeDialog().dismiss();
        ImagePickerHelper.getInstance().startPicker(this.activity, ImagePickType.ONLY_CAMERA, requestCode);
    }

    CameraPickListener(NormalUploadActivity activity, int requestCode) {
        // Arity 1 matches the single View argument that invoke receives.
        super(1);
        this.activity = activity;
        this.requestCode = requestCode;
    }
}
