/*
 * Builds the transcoder for an input and output path, always a VideoTranscoder.
 */
package com.velvivio.lbpet.component.shortvideo;

import android.content.Context;

public class TranscoderFactory {
    public static Transcoder create(Context context, String inputFile, String outputFile) {
        return new VideoTranscoder(inputFile, outputFile);
    }

}
