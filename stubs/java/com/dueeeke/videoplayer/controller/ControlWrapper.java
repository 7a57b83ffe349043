// Stand-in for DKVideoPlayer's control wrapper (com.dueeeke.videoplayer, not served here): what a component may
// ask of the player.
package com.dueeeke.videoplayer.controller;

import com.dueeeke.videoplayer.player.VideoView;

public class ControlWrapper {
    private final VideoView<?> player;

    public ControlWrapper(VideoView<?> player) {
        this.player = player;
    }

    /** Pauses while playing, else plays. */
    public void togglePlay() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    /** Loads the URL again and plays it, as after an error; here it always starts from the beginning. */
    public void replay(boolean resetPosition) {
        player.release();
        player.start();
    }
}
