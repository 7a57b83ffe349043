// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): the media types a picker may offer.
package com.ypx.imagepicker.bean;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    AVI("video/avi");

    final String mimeType;

    MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
