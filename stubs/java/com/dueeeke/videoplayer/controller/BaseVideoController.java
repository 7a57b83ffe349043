// Stand-in for DKVideoPlayer's base controller (com.dueeeke.videoplayer, not served here): a layer over the
// VideoView that passes the player's state and progress to its components and shows or hides them on a tap.
package com.dueeeke.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

public class BaseVideoController extends FrameLayout {
    private static final int PROGRESS_INTERVAL_MS = 1000;

    private final List<IControlComponent> components = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoView<?> player;
    private ControlWrapper controlWrapper;
    private boolean enableOrientation;
    private boolean showing = true;
    private int playState = VideoView.STATE_IDLE;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                for (IControlComponent component : components) {
                    component.setProgress(player.getCurrentPosition(), player.getDuration());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public BaseVideoController(Context context) {
        super(context);
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
    }

    /** The controller's own layout; 0 for none. */
    protected int getLayoutId() {
        return 0;
    }

    public void setMediaPlayer(VideoView<?> player) {
        this.player = player;
        controlWrapper = new ControlWrapper(player);
        for (IControlComponent component : components) {
            component.attach(controlWrapper);
        }
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            addControlComponent(component, false);
        }
    }

    /** A private component is placed by its owner, not in this controller, but still gets the state. */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        if (component == null || components.contains(component)) {
            return;
        }
        components.add(component);
        if (controlWrapper != null) {
            component.attach(controlWrapper);
        }
        if (!isPrivate) {
            addView(component.getView(), 0);
        }
        component.onPlayStateChanged(playState);
    }

    /** Whether full screen turns the screen to landscape. */
    public void setEnableOrientation(boolean enableOrientation) {
        this.enableOrientation = enableOrientation;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
        for (IControlComponent component : components) {
            component.onPlayStateChanged(playState);
        }
        handler.removeCallbacks(progress);
        if (playState == VideoView.STATE_PLAYING) {
            handler.post(progress);
        }
    }

    public void setPlayerState(int playerState) {
        if (enableOrientation && getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(playerState == VideoView.PLAYER_FULL_SCREEN
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        for (IControlComponent component : components) {
            component.onPlayerStateChanged(playerState);
        }
    }

    /** True when the controller took the back press. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap here only flips visibility on each finger lift, and nothing hides the components
        // later by itself, unlike DKVideoPlayer's controller, which also hides them after a
        // timeout.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showing = !showing;
            for (IControlComponent component : components) {
                // The animation is always null in this stub, unlike DKVideoPlayer, which passes
                // its show and hide fade animations.
                component.onVisibilityChanged(showing, null);
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(progress);
    }
}
