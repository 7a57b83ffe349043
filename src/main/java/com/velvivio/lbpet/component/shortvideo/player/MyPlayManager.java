/*
 * Wraps a single ExoPlayer instance that plays one progressive media URL in a PlayerView, with an
 * optional TimeBar for seeking. Each play call discards the previous player and builds a new one.
 * The playback position and the play-when-ready flag live in this object and carry over to the
 * next player. reset saves the current position before releasing, so a later play resumes there,
 * while release drops the player without saving. The internal listener refreshes the TimeBar when
 * the timeline changes and records the first ready state.
 */
package com.velvivio.lbpet.component.shortvideo.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.velvivio.lbpet.component.shortvideo.R;

public class MyPlayManager {

    protected TimeBar timeBar;

    private SimpleExoPlayer player;
    private boolean playWhenReady = true;
    /**
     * Position in ms that survives player rebuilds. play seeks to it, and reset, seekTo, scrubbing
     * and getContentPosition update it.
     */
    private long contentPosition;
    /**
     * Set on the first STATE_READY with playback requested, and cleared when the player is
     * released.
     */
    boolean ready = false;

    /**
     * Reused buffer for timeline window data, created when a TimeBar is bound.
     */
    Timeline.Window window = null;
    /**
     * Last non-empty URL passed to play, used by resume to rebuild the source.
     */
    private String mediaUrl = "";


    private Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            updateTimeBar();
            Log.d("MyPlayManager", "onTimelineChanged: ");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.d("MyPlayManager", "onTracksChanged: ");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.d("MyPlayManager", "onLoadingChanged: ");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d("MyPlayManager", "onPlayerStateChanged: " + "playWhenReady:" + playWhenReady + " playbackState:" + playbackState);
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    break;
                case Player.STATE_ENDED:
                    break;
                case Player.STATE_IDLE:
                    break;
                case Player.STATE_READY:
                    // This playWhenReady is the callback argument, not the field.
                    if (playWhenReady) {
                        if (!ready) {
                            Log.d("MyPlayManager", "onPlayerStateChanged STATE_READY" + " contentPosition:" + contentPosition);
                            ready = true;
                        }
                    }
                    break;
            }

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Log.d("MyPlayManager", "onPositionDiscontinuity: ");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {
            Log.d("MyPlayManager", "onSeekProcessed: ");
        }
    };
    private VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            Log.d("MyPlayManager", "onVideoSizeChanged" + " width:" + width + " height:" + height + " unappliedRotationDegrees:" + unappliedRotationDegrees + " pixelWidthHeightRatio:" + pixelWidthHeightRatio);
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            Log.d("MyPlayManager", "onSurfaceSizeChanged: " + "width:" + width + " height:" + height);
        }

        @Override
        public void onRenderedFirstFrame() {
            Log.d("MyPlayManager", "onRenderedFirstFrame: ");
        }


    };
    private final DataSource.Factory dataSourceFactory;

    /**
     * The context is not kept; only the given factory is used to open media.
     */
    public MyPlayManager(Context context, DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public MyPlayManager(Context context) {
        // The default factory opens URIs with a user agent built from the app_name string.
        this(context, new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name))));
    }

    public void play(Context context, PlayerView playerView, TimeBar timeBar, String mediaUrl) {
        // Only one player lives at a time, so any earlier one is stopped and released first. The
        // saved position is kept.
        release();
        this.timeBar = timeBar;

        player = new SimpleExoPlayer.Builder(context).build();
        playerView.setPlayer(player);
        // With an empty URL the new player is attached but never prepared, no listeners are added
        // and mediaUrl keeps its old value.
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }
        MediaSource mediaSource = buildMediaSource(Uri.parse(mediaUrl));
        this.mediaUrl = mediaUrl;
        Log.d("MyPlayManager", "seekTo: " + "contentPosition:" + contentPosition);
        player.addListener(this.playerListener);
        player.addVideoListener(this.videoListener);
        // Seeking before prepare makes the saved position apply to the new source. prepare is told
        // not to reset the position, so a value of 12000 starts playback 12 s in.
        player.seekTo(contentPosition);
        player.prepare(mediaSource, false, false);
        player.setPlayWhenReady(playWhenReady);
        bindTimeBar();
    }

    public void play(Context context, PlayerView playerView, String mediaUrl) {
        play(context, playerView, null, mediaUrl);
    }

    private MediaSource buildMediaSource(Uri uri) {
        // A progressive source reads a single media file rather than an adaptive stream manifest.
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    public void setRepeatMode(int repeatMode) {
        if (player != null) {
            player.setRepeatMode(repeatMode);
        }
    }

    public void reset() {
        if (player != null) {
            // Saves where playback stood so the next play call resumes there.
            contentPosition = player.getContentPosition();
            Log.d("MyPlayManager", "reset: " + "contentPosition:" + contentPosition);
            player.stop();
            player.release();
            ready = false;
            player = null;
        }
    }

    public void release() {
        if (player != null) {
            // Unlike reset, this leaves contentPosition as it was, so a later play still seeks to
            // the last saved value.
            player.stop();
            player.release();
            ready = false;
            player = null;
        }
    }

    private void bindTimeBar() {
        if (timeBar == null) {
            return;
        }
        window = new Timeline.Window();
        timeBar.setEnabled(true);
        // Only the end of a scrub seeks. The released position is also stored so a rebuilt player
        // resumes there.
        timeBar.addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {

            }

            @Override
            public void onScrubMove(TimeBar timeBar, long position) {

            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                if (player != null) {
                    contentPosition = position;
                    player.seekTo(position);
                }
            }
        });
    }


    private void updateTimeBar() {
        // Runs from the timeline callback; with no TimeBar or an empty timeline there is nothing
        // to show.
        if (timeBar == null || player.getCurrentTimeline().isEmpty()) {
            return;
        }

        player.getCurrentTimeline()
                .getWindow(player.getCurrentWindowIndex(), window);
        // Window duration is in microseconds, so 15,000,000 us becomes 15000 ms.
        long windowDurationMs = C.usToMs(window.durationUs);
        // The bar shows the stored position, not the player's live one.
        long position = contentPosition;
        if (timeBar != null) {
            timeBar.setDuration(windowDurationMs);
            timeBar.setPosition(position);
        }
    }

    public void seekTo(long positionMs) {
        if (player != null) {
            contentPosition = positionMs;
            player.seekTo(positionMs);
        }
    }

    public long getContentPosition() {
        if (player != null) {
            // Refreshes the stored value from the live player; with no player the last saved value
            // is returned.
            contentPosition = player.getContentPosition();
        }
        return contentPosition;
    }

    public void pause() {
        if (player == null) {
            return;
        }
        // Storing false here also makes the next play start paused.
        playWhenReady = false;
        player.setPlayWhenReady(false);
    }

    public void resume() {
        if (player == null) {
            return;
        }
        playWhenReady = true;
        // An idle player, for example after an error or a stop, has no loaded source, so it is
        // cleared and prepared again from mediaUrl.
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            player.stop(true);
            MediaSource mediaSource = buildMediaSource(Uri.parse(mediaUrl));
            player.prepare(mediaSource);
        } else if (player.getPlaybackState() == Player.STATE_ENDED) {
            // After the end, seeking to C.TIME_UNSET moves to the window's default position, so
            // playback restarts.
            player.seekTo(player.getCurrentWindowIndex(), C.TIME_UNSET);
        }

        player.setPlayWhenReady(true);
    }

    public void setPlayerListener(Player.EventListener playerListener) {
        // This has effect only while a player exists. The new listener replaces the built-in one,
        // so TimeBar updates and ready tracking stop, and later play calls attach the new
        // listener.
        if (player == null) {
            return;
        }
        if (this.playerListener != null) {
            player.removeListener(this.playerListener);
        }
        this.playerListener = playerListener;
        player.addListener(this.playerListener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // The value is only stored and takes effect when play next builds a player.
        this.playWhenReady = playWhenReady;
    }

    public int getPlaybackState() {
        // Needs a live player, so call this only between play and release or reset.
        return player.getPlaybackState();
    }

}
