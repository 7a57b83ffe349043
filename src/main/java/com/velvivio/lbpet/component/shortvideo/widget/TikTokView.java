/*
 * Overlay control for a video player that turns taps into playback toggles and double taps into
 * love animations, and shows or hides the thumbnail and play button as the player reports its
 * state. Touches go from the view's touch listener into one GestureDetector. Single taps reach the
 * ControlWrapper given by attach, and double-tap events add hearts to the LoveLayout and notify
 * the optional VideoControlListener. Each constructor inflates the layout before wiring gestures,
 * because the gesture callbacks use views found in it.
 */
package com.velvivio.lbpet.component.shortvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.util.L;
import com.velvivio.lbpet.component.shortvideo.R;

public class TikTokView extends FrameLayout implements IControlComponent {

    private ImageView thumbView;
    private ImageView playButton;
    /**
     * Set by attach; until then single taps do nothing.
     */
    private ControlWrapper controlListener;

    private boolean enableLove = true;

    private GestureDetector gestureDetector;
    private LoveLayout loveLayout;
    private VideoControlLayout.VideoControlListener videoControlListener;

    public TikTokView(Context context) {
        super(context);
        init();
        initEvent();
    }

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initEvent();
    }

    public TikTokView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initEvent();
    }

    /**
     * Inflates the controller layout into this view, then finds the thumbnail, play button and
     * love layer by id.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shortvideo_layout_tiktok_controller, this, true);
        thumbView = findViewById(R.id.iv_thumb);
        playButton = findViewById(R.id.play_btn);
        loveLayout = findViewById(R.id.flPlayLayout);
    }

    /**
     * Routes every touch to a single GestureDetector whose listener holds all the tap logic.
     */
    private void initEvent() {
        setClickable(true);
        setFocusable(true);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            // Wall-clock time in ms of the last heart added, used to throttle hearts during a
            // double tap.
            private long lastTapTime = 0;

            // The detector fires this only after ruling out a second tap, so a double tap never
            // also toggles playback.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                Log.d("TikTokView", "onSingleTapConfirmed: ");

                if (null != controlListener) {
                    controlListener.togglePlay();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.d("TikTokView", "onDoubleTap: " + e);
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                Log.d("TikTokView", "onDoubleTapEvent: " + e);
                long curr = System.currentTimeMillis();
                // Only down and move events of the second tap add a heart, at least 70 ms apart:
                // moves at 0, 40 and 75 ms add hearts at 0 and 75, while an up event or a
                // throttled one falls through to the default handling.
                if (enableLove && (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) && curr - lastTapTime >= 70) {
                    //每70毫秒最多添加一个喜欢图标
                    lastTapTime = curr;
                    //点赞
                    loveLayout.addLove(e);
                    if (null != videoControlListener) {
                        videoControlListener.onLove();
                    }
                    return true;
                }
                return super.onDoubleTapEvent(e);
            }

        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result decides whether the touch is consumed.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void setThumbScaleType(ImageView.ScaleType scaleType) {
        if (thumbView != null) {
            thumbView.setScaleType(scaleType);
        }
    }

    public void setEnableLove(boolean enableLove) {
        this.enableLove = enableLove;
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        this.controlListener = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Each case value matches the state name logged beside it; any other state leaves the views
     * unchanged, and idle shows the thumbnail without touching the play button.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case 0:
                L.d("STATE_IDLE " + hashCode());
                thumbView.setVisibility(VISIBLE);
                break;
            case 3:
                L.d("STATE_PLAYING " + hashCode());
                thumbView.setVisibility(GONE);
                playButton.setVisibility(GONE);
                break;
            case 2:
                L.d("STATE_PREPARED " + hashCode());
                break;
            // Error only shows a short toast; the thumbnail and button keep their previous
            // visibility.
            case -1:
                L.d("STATE_ERROR " + hashCode());
                Toast.makeText(getContext(), "出了点小问题，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                L.d("STATE_PAUSED " + hashCode());
                thumbView.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
                break;
            case 5:
                L.d("STATE_PLAYBACK_COMPLETED " + hashCode());
                thumbView.setVisibility(VISIBLE);
                playButton.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Progress, visibility, screen and lock events need no handling here.
     */
    @Override
    public void setProgress(int currentPosition, int duration) {
    }

    @Override
    public void onVisibilityChanged(boolean b, Animation anim) {

    }

    @Override
    public void onPlayerStateChanged(int screenType) {

    }

    @Override
    public void onLockStateChanged(boolean b) {

    }

    /**
     * Receives onLove once for each heart added; may be null.
     */
    public void setVideoControlListener(VideoControlLayout.VideoControlListener controlListener) {
        this.videoControlListener = controlListener;
    }
}
