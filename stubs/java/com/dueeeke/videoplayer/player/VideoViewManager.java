// Stand-in for DKVideoPlayer's VideoViewManager (com.dueeeke.videoplayer, not served here): VideoViews kept by tag.
package com.dueeeke.videoplayer.player;

import java.util.HashMap;
import java.util.Map;

public class VideoViewManager {
    private static VideoViewManager instance;
    private final Map<String, VideoView<?>> videoViews = new HashMap<>();

    public static VideoViewManager instance() {
        if (instance == null) {
            instance = new VideoViewManager();
        }
        return instance;
    }

    public void add(VideoView<?> videoView, String tag) {
        videoViews.put(tag, videoView);
    }

    /** Releases the VideoView kept under tag and forgets it. */
    public void releaseByTag(String tag) {
        VideoView<?> videoView = videoViews.remove(tag);
        if (videoView != null) {
            videoView.release();
        }
    }
}
