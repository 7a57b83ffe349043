// Stand-in for lwkandroid ImagePicker's crop settings (com.lwkandroid.imagepicker, not served here).
package com.lwkandroid.imagepicker.data;

import java.io.Serializable;

public class ImagePickerCropParams implements Serializable {
    public final int aspectX;
    public final int aspectY;
    public final int outputX;
    public final int outputY;

    public ImagePickerCropParams(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }
}
