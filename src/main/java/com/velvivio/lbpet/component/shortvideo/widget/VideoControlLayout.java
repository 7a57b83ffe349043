/*
 * Player view holding its own MyPlayManager, a cover image, a loading layer and a love layer,
 * driven both by taps and by calls from its owner. The owner calls prepareVideo or playVideo to
 * load a URL, which also installs a listener that toggles the loading layer and play icon as
 * playback state changes. Touches pass through a GestureDetector: a single tap flips playback,
 * using the play icon's visibility as the paused flag, and double-tap events add throttled hearts.
 * Taps and hearts are reported through the optional VideoControlListener.
 */
package com.velvivio.lbpet.component.shortvideo.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.velvivio.lbpet.component.shortvideo.R;
import com.velvivio.lbpet.component.shortvideo.player.MyPlayManager;

public class VideoControlLayout extends FrameLayout {

    private Context context;
    private ImageView playIcon;

    /**
     * Created at the end of init, so it is non-null after any constructor; releasePlayer does not
     * clear it.
     */
    private MyPlayManager player = null;
    private PlayerView playerView = null;

    private FrameLayout loadingLayout;
    private ImageView coverView;
    private String coverUrl;

    private VideoControlListener controlListener;

    private boolean enableLove = true;

    private GestureDetector gestureDetector;
    private LoveLayout loveLayout;

    public VideoControlLayout(Context context) {
        super(context);
        init(context,null);
    }

    public VideoControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VideoControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflates the layout first, because the gesture callbacks and player calls below use the
     * views it provides.
     */
    private void init(Context context, AttributeSet attrs) {

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.shortvideo_top_view, this);
        playIcon = findViewById(R.id.ivPlay);
        loveLayout = findViewById(R.id.flPlayLayout);
        playerView = findViewById(R.id.playerView);
        loadingLayout = findViewById(R.id.flLoadingLayout);
        coverView = findViewById(R.id.ivCover);

        setClickable(true);
        setFocusable(true);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            private long lastTapTime = 0;

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                Log.d("VideoControlLayout", "onSingleTapConfirmed: ");

                // A visible play icon means playback is paused: pauseVideo here calls
                // player.resume and hides the icon, and the cover is hidden so the video shows;
                // otherwise resumeVideo pauses the player and shows the icon.
                if (playIcon.getVisibility() == View.VISIBLE) {
                    pauseVideo();
                    coverView.setVisibility(GONE);

                    if (null != controlListener) {
                        controlListener.onPlayClick();
                    }

                } else {
                    resumeVideo();
                    if (null != controlListener) {
                        controlListener.onPauseClick();
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.d("VideoControlLayout", "onDoubleTap: ");
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                Log.d("VideoControlLayout", "onDoubleTapEvent: VideoControlLayout " + e);
                long curr = System.currentTimeMillis();
                // Only down and move events of the second tap add a heart, no closer than 70 ms:
                // events at 0, 30 and 90 ms give hearts at 0 and 90.
                if (enableLove && (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) && curr - lastTapTime >= 70) {
                    //每70毫秒最多添加一个喜欢图标
                    lastTapTime = curr;
                    //点赞
                    loveLayout.addLove(e);
                    if (null != controlListener) {
                        controlListener.onLove();
                    }
                    return true;
                }
                return super.onDoubleTapEvent(e);
            }

        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        player = new MyPlayManager(context);
    }


    /**
     * Shows the cover only when the URL is non-empty and the player is ready or buffering; in any
     * other state the URL is stored but nothing is loaded. Glide center-crops the image into the
     * cover view.
     */
    public void setCover(String coverUrl){
        this.coverUrl = coverUrl;
        Log.d("VideoControlLayout","play state " + player.getPlaybackState());
        if(!TextUtils.isEmpty(coverUrl) && coverView != null){
            if(player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_BUFFERING){
                coverView.setVisibility(VISIBLE);
                Glide.with(getContext()).asBitmap().load(coverUrl).apply(new RequestOptions().centerCrop()).into(coverView);
            }
        }
    }

    public void showPlayIcon() {
        playIcon.setVisibility(VISIBLE);
    }

    public void hidePlayIcon() {
        // Uses INVISIBLE so the icon keeps its place in the layout.
        playIcon.setVisibility(INVISIBLE);
    }

    public void playVideo(String url){
        prepareVideo(url,true);
    }
    public void setEnableLove(boolean enableLove) {
        this.enableLove = enableLove;
    }
    /**
     * Sets playWhenReady before play so the player either starts or waits as asked; when it waits,
     * the play icon is shown so the next single tap starts playback.
     */
    public void prepareVideo(String url,boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
        player.play(context, playerView, url);
        if(!playWhenReady){
            showPlayIcon();
        }
        // The loading layer is visible only while buffering; ending or failing shows the play
        // icon, so the next single tap takes the resume path.
        player.setPlayerListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_ENDED) {
                    showPlayIcon();
                    loadingLayout.setVisibility(GONE);
                } else if (playbackState == Player.STATE_BUFFERING){
                    loadingLayout.setVisibility(VISIBLE);
                } else if (playbackState == Player.STATE_READY){
                    loadingLayout.setVisibility(GONE);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                showPlayIcon();
            }

        });
    }

    public void setRepeatMode(int mode){
        if(player != null){
            player.setRepeatMode(mode);
        }
    }

    /**
     * Calls player.resume and hides the play icon; the single-tap handler uses it to start
     * playback from the paused state.
     */
    public void pauseVideo() {
        if (player != null) {
            player.resume();
        }
        hidePlayIcon();
    }

    /**
     * Calls player.pause and shows the play icon, which the single-tap handler then reads as the
     * paused state.
     */
    public void resumeVideo() {
        if (player != null) {
            player.pause();
        }
        showPlayIcon();
    }

    public void releasePlayer(){
        if (player != null) {
            player.release();
        }
    }

    public void setVideoControlListener(VideoControlListener listener) {
        this.controlListener = listener;
    }

    /**
     * Callbacks from taps: onPlayClick after a tap that resumes, onPauseClick after one that
     * pauses, and onLove once per heart added; TikTokView uses it only for onLove.
     */
    public interface VideoControlListener {
        void onPlayClick();

        void onPauseClick();

        void onLove();
    }
}
