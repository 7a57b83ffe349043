// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): why a pick failed.
package com.ypx.imagepicker.bean;

public enum PickerError {
    CANCEL(-26883, "取消选择"),
    PRESENTER_NOT_FOUND(-26884, "presenter is null"),
    SELECT_CONFIG_NOT_FOUND(-26885, "selectConfig is null"),
    MEDIA_NOT_FOUND(-26886, "没有找到媒体文件");

    private final int code;
    private final String message;

    PickerError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static PickerError valueOf(int code) {
        for (PickerError error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return CANCEL;
    }
}
