/*
 * Compresses a video file at medium quality through VideoCompress and passes the compressor's
 * callbacks on to the transcode listener, if one is set.
 */
package com.velvivio.lbpet.component.shortvideo;

import com.vincent.videocompressor.VideoCompress;

import java.io.File;

public class VideoTranscoder extends Transcoder {

    private String inputPath;
    private String outputPath;

    public VideoTranscoder(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void start() {
        // The compressor writes straight to outputPath, so its parent directory is created first
        // when it is absent.
        File dir = new File(outputPath).getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        VideoCompress.compressVideoMedium(inputPath, outputPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                if (null != listener) {
                    listener.onStart();
                }
            }

            @Override
            public void onSuccess() {
                if (null != listener) {
                    listener.onSuccess(outputPath);
                }
            }

            @Override
            public void onFail() {
                if (null != listener) {
                    // The compressor's failure callback carries no code, so 0 is always reported.
                    listener.onFailure(0);
                }
            }

            @Override
            public void onProgress(float v) {
                if (null != listener) {
                    // Divides the compressor's value by 100 for the listener, so 50 becomes 0.5.
                    listener.onProgress(v / 100f);
                }
            }
        });
    }
}
