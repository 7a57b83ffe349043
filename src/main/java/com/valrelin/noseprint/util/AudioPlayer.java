/*
 * Plays raw PCM audio assets on one background HandlerThread, one clip at a time. startThread must
 * run before playAsset, because playAsset posts its work to the static handler that startThread
 * creates. After stopThread quits the looper, posted work no longer runs until startThread is
 * called again. The static playing flag is shared by all three methods. The playback loop sets it
 * when the track starts and clears it when it ends, playAsset skips a request while it is set, and
 * stopThread clears it to end the current clip early.
 */
package com.valrelin.noseprint.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class AudioPlayer {

    private static HandlerThread playThread;
    private static Handler handler;

    private AudioTrack audioTrack;

    private static final Object lock = new Object();

    /**
     * Volatile so that a clear from stopThread on another thread is seen by the playback loop at
     * its next check.
     */
    private static volatile boolean playing = false;

    public final synchronized void playAsset(final Context context, final String assetName) {
        if (TextUtils.isEmpty(assetName)) {
            return;
        }
        if (playing)
            return;
        handler.post(new Runnable() {
            public void run() {
                synchronized (lock) {
                    InputStream inputStream = null;
                    // The asset's bytes are written as they are, so they must be headerless 16 kHz
                    // mono 16-bit PCM. The read buffer is the same size as the track's minimum
                    // buffer.
                    int mMinBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, mMinBufferSize, AudioTrack.MODE_STREAM);

                    try {
                        AssetManager assetManager = context.getAssets();
                        inputStream = assetManager.open(assetName);
                        byte[] buffer = new byte[mMinBufferSize];
                        audioTrack.play();
                        playing = true;
                        while (true) {
                            int resultSize = inputStream.read(buffer);
                            // Stops at end of stream, or once stopThread has cleared playing. A
                            // stop is therefore noticed before the next write.
                            if (resultSize == -1 || !playing) {
                                break;
                            }
                            audioTrack.write(buffer, 0, resultSize);
                        }
                    } catch (IllegalStateException e) {
                        Log.e("Audio", "playPCMRecord: e : " + e);
                    } catch (Exception e) {
                        Log.e("Audio", "playPCMRecord: e : " + e);
                    } finally {
                        // Cleared before the track is released, so the next playAsset is accepted
                        // even when playback threw.
                        playing = false;
                        try {
                            if (audioTrack != null) {
                                audioTrack.stop();
                                audioTrack.release();
                                audioTrack = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    public static void startThread() {
        playThread = new HandlerThread("play thread");
        playThread.start();
        handler = new Handler(playThread.getLooper());
    }

    public static void stopThread() {
        playing = false;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        if (playThread != null) {
            playThread.quit();
        }
    }

}
