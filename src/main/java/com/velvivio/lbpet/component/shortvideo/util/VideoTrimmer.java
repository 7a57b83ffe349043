package com.velvivio.lbpet.component.shortvideo.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import com.velvivio.lbpet.component.shortvideo.bean.VideoEditInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes count frames of a video, evenly spaced between startMs and endMs, on its own thread. Each
 * frame is scaled to thumbWidth x thumbHeight, saved as a JPEG in outDir and sent to the handler
 * as a message with what 0 and a VideoEditInfo (path and time in ms) as obj.
 */
public class VideoTrimmer extends Thread {

    private final int thumbWidth;
    private final int thumbHeight;
    private final Handler handler;
    private final String videoPath;
    private final String outDir;
    private final long startMs;
    private final long endMs;
    private final int count;
    private volatile boolean stopped;

    public VideoTrimmer(int thumbWidth, int thumbHeight, Handler handler, String videoPath, String outDir,
                        long startMs, long endMs, int count) {
        super("VideoTrimmer");
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.handler = handler;
        this.videoPath = videoPath;
        this.outDir = outDir;
        this.startMs = startMs;
        this.endMs = endMs;
        this.count = count;
    }

    /**
     * Frames not yet taken are not taken any more.
     */
    public void stopExtract() {
        stopped = true;
    }

    @Override
    public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            long interval = count > 1 ? (endMs - startMs) / (count - 1) : 0;
            for (int i = 0; i < count && !stopped; i++) {
                long time = startMs + i * interval;
                Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                Bitmap thumb = Bitmap.createScaledBitmap(frame, thumbWidth, thumbHeight, false);
                if (thumb != frame) {
                    frame.recycle();
                }
                String path = save(thumb, i);
                thumb.recycle();
                if (path != null && !stopped) {
                    VideoEditInfo info = new VideoEditInfo();
                    info.path = path;
                    info.time = time;
                    handler.sendMessage(Message.obtain(handler, 0, info));
                }
            }
        } catch (RuntimeException e) {
            // not a readable video: no thumbnails
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }

    private String save(Bitmap bitmap, int index) {
        File file = new File(outDir, "thumb_" + index + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
