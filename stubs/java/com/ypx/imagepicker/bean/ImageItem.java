// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): a picked image or video.
package com.ypx.imagepicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Locale;

public class ImageItem implements Serializable, Parcelable {
    /** Local file path. */
    public String path;
    public String mimeType;
    /** Video length in milliseconds; 0 for images. */
    public long duration;
    /** How the image was cropped; the stand-in picker does not crop, so 0. */
    public int cropMode;
    private String cropUrl;
    private String videoImageUri;
    private boolean press;

    public ImageItem() {
    }

    public String getPath() {
        return path;
    }

    public String getCropUrl() {
        return cropUrl;
    }

    public void setCropUrl(String cropUrl) {
        this.cropUrl = cropUrl;
    }

    public String getVideoImageUri() {
        return videoImageUri;
    }

    public void setVideoImageUri(String videoImageUri) {
        this.videoImageUri = videoImageUri;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video");
    }

    public boolean isPress() {
        return press;
    }

    /** The duration as m:ss, e.g. 75000 ms gives "1:15". */
    public String getDurationFormat() {
        long seconds = duration / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeLong(duration);
        dest.writeInt(cropMode);
        dest.writeString(cropUrl);
        dest.writeString(videoImageUri);
        dest.writeInt(press ? 1 : 0);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            ImageItem item = new ImageItem();
            item.path = in.readString();
            item.mimeType = in.readString();
            item.duration = in.readLong();
            item.cropMode = in.readInt();
            item.cropUrl = in.readString();
            item.videoImageUri = in.readString();
            item.press = in.readInt() == 1;
            return item;
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
