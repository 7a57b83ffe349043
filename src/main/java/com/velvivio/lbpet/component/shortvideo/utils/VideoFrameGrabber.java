package com.velvivio.lbpet.component.shortvideo.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/**
 * Reads a local video's first frame, duration and rotation. release() frees it.
 */
public class VideoFrameGrabber {

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public VideoFrameGrabber(String videoPath) {
        try {
            retriever.setDataSource(videoPath);
        } catch (RuntimeException e) {
            release();
            throw e;
        }
    }

    /**
     * The frame at (or the key frame nearest) the start.
     */
    public Bitmap getFrameBitmap() {
        return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    /**
     * In milliseconds, as text.
     */
    public String getDuration() {
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /**
     * Degrees the video is to be turned when shown (0, 90, 180 or 270).
     */
    public int getRotation() {
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        return TextUtils.isEmpty(rotation) ? 0 : Integer.parseInt(rotation);
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // already released
        }
    }
}
