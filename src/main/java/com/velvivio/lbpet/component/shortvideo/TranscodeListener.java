/*
 * Callbacks a transcoder uses to report start, progress, failure and output.
 */
package com.velvivio.lbpet.component.shortvideo;

public interface TranscodeListener {

    void onStart();

    void onProgress(float percent);

    void onFailure(int errCode);

    void onSuccess(String outputFile);

}
