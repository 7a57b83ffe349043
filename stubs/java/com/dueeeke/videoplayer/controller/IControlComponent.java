// Stand-in for DKVideoPlayer's controller component (com.dueeeke.videoplayer, not served here): a view the
// controller keeps told of the player's state.
package com.dueeeke.videoplayer.controller;

import android.view.View;
import android.view.animation.Animation;

public interface IControlComponent {
    void attach(ControlWrapper controlWrapper);

    View getView();

    /** The controller's views were shown or hidden. */
    void onVisibilityChanged(boolean isVisible, Animation anim);

    /** One of VideoView's STATE_* values. */
    void onPlayStateChanged(int playState);

    /** VideoView.PLAYER_NORMAL or PLAYER_FULL_SCREEN. */
    void onPlayerStateChanged(int playerState);

    /** In milliseconds, about once a second while playing. */
    void setProgress(int position, int duration);

    void onLockStateChanged(boolean isLocked);
}
