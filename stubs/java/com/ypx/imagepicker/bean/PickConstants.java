// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): the picker's texts.
package com.ypx.imagepicker.bean;

import android.content.Context;

public class PickConstants {
    public String picker_str_item_take_photo = "拍摄照片";
    public String picker_str_item_take_video = "拍摄视频";

    public PickConstants(Context context) {
    }
}
