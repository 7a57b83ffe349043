// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): what a picker offers.
package com.ypx.imagepicker.bean.selectconfig;

import com.ypx.imagepicker.bean.MimeType;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

public class BaseSelectConfig implements Serializable {
    private int maxCount = 9;
    private Set<MimeType> mimeTypes = EnumSet.allOf(MimeType.class);
    private boolean showCamera = true;
    private boolean videoSinglePick;
    private boolean singlePickAutoComplete;
    private int minCount;
    private long minVideoDuration;
    private long maxVideoDuration;
    private int columnCount = 4;
    private boolean showVideo = true;
    private boolean showImage = true;
    private boolean loadGif;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public Set<MimeType> getMimeTypes() {
        return mimeTypes;
    }

    public void setMimeTypes(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isOnlyShowVideo() {
        for (MimeType type : mimeTypes) {
            if (!type.getMimeType().startsWith("video")) {
                return false;
            }
        }
        return !mimeTypes.isEmpty();
    }

    public boolean isOnlyShowImage() {
        for (MimeType type : mimeTypes) {
            if (!type.getMimeType().startsWith("image")) {
                return false;
            }
        }
        return !mimeTypes.isEmpty();
    }

    public boolean isVideoSinglePick() {
        return videoSinglePick;
    }

    public void setVideoSinglePick(boolean videoSinglePick) {
        this.videoSinglePick = videoSinglePick;
    }

    public boolean isSinglePickAutoComplete() {
        return singlePickAutoComplete;
    }

    public void setSinglePickAutoComplete(boolean singlePickAutoComplete) {
        this.singlePickAutoComplete = singlePickAutoComplete;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public long getMinVideoDuration() {
        return minVideoDuration;
    }

    public void setMinVideoDuration(long minVideoDuration) {
        this.minVideoDuration = minVideoDuration;
    }

    public long getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public void setMaxVideoDuration(long maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public boolean isLoadGif() {
        return loadGif;
    }

    public void setLoadGif(boolean loadGif) {
        this.loadGif = loadGif;
    }
}
