package com.velvivio.lbpet.component.shortvideo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Folders of the short-video files (under the app's external cache, or its cache when there is no
 * external storage), and the trimming of a video into one of them.
 */
public class CacheDirs {

    /**
     * The folder dir (a path relative to the cache, e.g. "small_video"), made if missing.
     */
    public static String getCacheDir(Context context, String dir) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File folder = new File(base, dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * A new folder for the thumbnails of one trimming screen; deleteFile removes it afterwards.
     */
    public static String getTempDir(Context context) {
        return getCacheDir(context, "small_video/temp_" + System.currentTimeMillis());
    }

    /**
     * A new .mp4 path in dir whose name starts with prefix and goes on with the time, so runs do
     * not overwrite each other.
     */
    public static String createOutputPath(Context context, String dir, String prefix) {
        return getCacheDir(context, dir) + File.separator + prefix + System.currentTimeMillis() + ".mp4";
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Copies the part of inputPath from startSecond to endSecond into outputPath, without
     * re-encoding: it starts at the key frame at or before startSecond and keeps the frames before
     * endSecond, with their times moved so the clip starts at 0. Runs on a background thread and
     * emits outputPath on the main thread.
     */
    public static Observable<String> trimVideo(final String inputPath, final String outputPath,
                                               final long startSecond, final long endSecond) {
        return Observable.fromCallable(() -> {
            if (endSecond <= startSecond) {
                throw new IllegalArgumentException("empty range " + startSecond + ".." + endSecond);
            }
            File parent = new File(outputPath).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            copyRange(inputPath, outputPath, startSecond * 1000_000L, endSecond * 1000_000L);
            return outputPath;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @SuppressLint("WrongConstant")
    private static void copyRange(String inputPath, String outputPath, long startUs, long endUs) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(inputPath);
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int count = extractor.getTrackCount();
            int[] tracks = new int[count];
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < count; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                    muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                }
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            muxer.start();
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long firstUs = -1;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                long sampleUs = extractor.getSampleTime();
                if (info.size < 0 || sampleUs >= endUs) {
                    break;
                }
                if (firstUs < 0) {
                    firstUs = sampleUs;
                }
                info.presentationTimeUs = sampleUs - firstUs;
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
