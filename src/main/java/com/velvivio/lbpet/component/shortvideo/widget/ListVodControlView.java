/*
 * Control component for a list video's bottom bar, driven by the player through the
 * IControlComponent callbacks. onPlayStateChanged sets the active flag, onVisibilityChanged
 * combines that flag with the controller's show or hide, and setProgress fills in the two times
 * and the progress line. The play button reaches the player through the ControlWrapper given in
 * attach, so taps made before attach do nothing.
 */
package com.velvivio.lbpet.component.shortvideo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.velvivio.lbpet.component.shortvideo.R;

import java.util.Locale;

/**
 * Bottom bar of a list video: play/pause, the played and total time and a progress line. It is
 * only there while the video plays or is paused, and follows the controller's show/hide.
 */
public class ListVodControlView extends FrameLayout implements IControlComponent {

    private ControlWrapper controlWrapper;
    private final View bottomBar;
    private final ImageView playButton;
    private final TextView currTime;
    private final TextView totalTime;
    private final ProgressBar progress;
    /**
     * True only in the playing and paused states; it keeps a controller show from revealing the
     * bar in any other state.
     */
    private boolean active;

    public ListVodControlView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.shortvideo_layout_list_vod_control, this, true);
        bottomBar = findViewById(R.id.bottom_container);
        playButton = findViewById(R.id.iv_play);
        currTime = findViewById(R.id.curr_time);
        totalTime = findViewById(R.id.total_time);
        progress = findViewById(R.id.progress);
        bottomBar.setVisibility(GONE);
        playButton.setOnClickListener(v -> {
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
        bottomBar.setVisibility(isVisible && active ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        active = playState == VideoView.STATE_PLAYING || playState == VideoView.STATE_PAUSED;
        // Selected shows the pause icon.
        playButton.setSelected(playState == VideoView.STATE_PLAYING);
        // Leaving play or pause hides the bar at once and clears the line, so the next video
        // starts from an empty bar.
        if (!active) {
            bottomBar.setVisibility(GONE);
            progress.setProgress(0);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int position, int duration) {
        if (duration > 0) {
            // The long product keeps position times max from overflowing int; for example, 30000
            // of 120000 ms with a max of 100 gives 25. A duration of 0 or less leaves the line as
            // it was, though the times are still written.
            progress.setProgress((int) (position * 1L * progress.getMax() / duration));
        }
        currTime.setText(formatTime(position));
        totalTime.setText(formatTime(duration));
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    private static String formatTime(int ms) {
        // Whole seconds are cut, not rounded, so 125999 ms gives 02:05; minutes are not wrapped
        // into hours, so 6000 s shows as 100:00.
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
