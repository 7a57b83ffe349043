/*
 * Control component that shows in the error state and hides again only when the player reports
 * idle or its own retry button is tapped; other states leave it as it is. The retry goes to the
 * player through the ControlWrapper from attach, if attach has run.
 */
package com.velvivio.lbpet.component.shortvideo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.velvivio.lbpet.component.shortvideo.R;

/**
 * Shown over the video while playback failed; its retry button starts the video again.
 */
public class MyErrorView extends FrameLayout implements IControlComponent {

    private ControlWrapper controlWrapper;

    public MyErrorView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.shortvideo_layout_error_view, this, true);
        setVisibility(GONE);
        setClickable(true);
        findViewById(R.id.status_btn).setOnClickListener(v -> {
            // Hides itself before the retry, so it is gone while the video starts again instead of
            // waiting for an idle state.
            setVisibility(GONE);
            if (controlWrapper != null) {
                controlWrapper.replay(false);
            }
        });
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_ERROR) {
            // Raised above the other components so that the retry button is on top and, being
            // clickable, takes the taps.
            bringToFront();
            setVisibility(VISIBLE);
        } else if (playState == VideoView.STATE_IDLE) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int position, int duration) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
