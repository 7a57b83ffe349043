// Stand-in for VideoCompressor (com.vincent.videocompressor, not served here), in its plainest working form:
// the tracks are copied into a new MP4 with MediaExtractor and MediaMuxer (no re-encoding, so no size gain),
// on a background thread, with progress from the samples' times.
package com.vincent.videocompressor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        /** 0 to 100. */
        void onProgress(float percent);
    }

    /**
     * Returns nothing in this stub, unlike the library, which returns the compression task it has
     * started so that a caller can cancel it.
     */
    public static void compressVideoMedium(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(() -> {
            boolean ok = copyTracks(srcPath, destPath, percent -> main.post(() -> listener.onProgress(percent)));
            main.post(ok ? listener::onSuccess : listener::onFail);
        }, "VideoCompress").start();
    }

    private interface Progress {
        void on(float percent);
    }

    private static boolean copyTracks(String srcPath, String destPath, Progress progress) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int count = extractor.getTrackCount();
            int[] tracks = new int[count];
            long duration = 0;
            int maxInput = 1024 * 1024;
            for (int i = 0; i < count; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                    muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
                }
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    maxInput = Math.max(maxInput, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(maxInput);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int lastPercent = -1;
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0) {
                    break;
                }
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                if (duration > 0) {
                    int percent = (int) Math.min(100, info.presentationTimeUs * 100 / duration);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress.on(percent);
                    }
                }
                extractor.advance();
            }
            muxer.stop();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // already failed
                }
            }
        }
    }
}
