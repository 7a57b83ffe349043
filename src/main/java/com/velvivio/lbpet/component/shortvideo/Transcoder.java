/*
 * Base for transcoders: holds one listener that subclasses notify once start() runs.
 */
package com.velvivio.lbpet.component.shortvideo;

public abstract class Transcoder {

    protected TranscodeListener listener;

    public void setOnTranscodeListener(TranscodeListener listener) {
        this.listener = listener;
    }

    public abstract void start();
}
