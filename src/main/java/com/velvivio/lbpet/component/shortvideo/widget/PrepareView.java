/*
 * Control component that switches between the play button and the loading circle from the play
 * state alone. Both constructors inflate the same layout through init. The play tap reaches the
 * player through the ControlWrapper set in attach; before that, the tap does nothing.
 */
package com.velvivio.lbpet.component.shortvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.velvivio.lbpet.component.shortvideo.R;

/**
 * The cover of a list video before it plays: the thumbnail (R.id.thumb, loaded by the list's
 * adapter) with a play button, and a loading circle while the video prepares. It hides once the
 * video plays and comes back when the player is idle again.
 */
public class PrepareView extends FrameLayout implements IControlComponent {

    private ControlWrapper controlWrapper;
    private View startPlay;
    private View loading;

    public PrepareView(Context context) {
        super(context);
        init();
    }

    public PrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shortvideo_layout_prepare_view, this, true);
        startPlay = findViewById(R.id.start_play);
        loading = findViewById(R.id.loading);
        // The layout's thumbnail is left alone here; only the play button and the loading circle
        // are switched.
        startPlay.setOnClickListener(v -> {
            if (controlWrapper != null) {
                controlWrapper.togglePlay();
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
        switch (playState) {
            // Idle shows the cover with its play button, raised above the other components so that
            // the button can be tapped.
            case VideoView.STATE_IDLE:
                setVisibility(VISIBLE);
                bringToFront();
                startPlay.setVisibility(VISIBLE);
                loading.setVisibility(GONE);
                break;
            // Preparing and prepared share the loading circle, so the cover stays up until a later
            // state arrives.
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
                setVisibility(VISIBLE);
                startPlay.setVisibility(GONE);
                loading.setVisibility(VISIBLE);
                break;
            // Every other state, such as playing, paused, completed or error, hides the whole
            // cover; it comes back only on idle.
            default:
                setVisibility(GONE);
                break;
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
