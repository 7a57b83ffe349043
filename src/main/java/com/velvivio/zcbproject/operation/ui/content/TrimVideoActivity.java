/*
 * Lets the user choose a window of at most 60 seconds from a picked video, loops a preview of that
 * window, then trims and transcodes it and returns it to the caller. onShow binds the views and
 * starts initVideoData, which reads the duration on a worker thread; loadVideoInfo then rounds it
 * and calls setupTimeline, which builds the range seek bar, starts thumbnail extraction and begins
 * playback. leftTime and rightTime hold the absolute window in ms, always scrollOffset plus the
 * seek bar's selected values; the range listener, scroll listener, one-second ticker and indicator
 * animation all read or rewrite them. Confirming runs trimVideo, then compressVideo, then sets the
 * result and finishes.
 */
package com.velvivio.zcbproject.operation.ui.content;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.jakewharton.rxbinding2.view.RxView;
import com.ypx.imagepicker.bean.ImageItem;
import com.velvivio.lbpet.base.CommBaseActivity;
import com.velvivio.lbpet.component.shortvideo.Transcoder;
import com.velvivio.lbpet.component.shortvideo.TranscodeListener;
import com.velvivio.lbpet.component.shortvideo.TranscoderFactory;
import com.velvivio.lbpet.component.shortvideo.adapter.VideoThumbAdapter;
import com.velvivio.lbpet.component.shortvideo.bean.VideoEditInfo;
import com.velvivio.lbpet.component.shortvideo.player.MyPlayManager;
import com.velvivio.lbpet.component.shortvideo.utils.CacheDirs;
import com.velvivio.lbpet.component.shortvideo.util.ScreenUtils;
import com.velvivio.lbpet.component.shortvideo.utils.ThumbnailSaver;
import com.velvivio.lbpet.component.shortvideo.utils.VideoFrameGrabber;
import com.velvivio.lbpet.component.shortvideo.util.VideoTrimmer;
import com.velvivio.lbpet.component.shortvideo.widget.RangeSeekBar;
import com.velvivio.lbpet.component.shortvideo.widget.SpacingItemDecoration;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcbproject.operation.widget.filter.LoadingDialog2;
import com.velvivio.zcj_common_libs.event.LifeContentSubmitEvent;
import com.velvivio.zcj_common_libs.utils.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/operation/trim_video")
public class TrimVideoActivity extends CommBaseActivity implements View.OnClickListener {

    private static final String TAG = TrimVideoActivity.class.getSimpleName();

    /**
     * Horizontal inset of the thumbnail strip on each side; it is subtracted twice from the screen
     * width, used as the strip's item-decoration padding and added to the position indicator's
     * left margin.
     */
    private static final int SIDE_PADDING = ScreenUtils.dp2px(56);

    TextView tipText;

    RecyclerView thumbList;

    ImageView positionIcon;

    LinearLayout seekBarLayout;

    RelativeLayout surfaceLayout;

    View trimIndicator;

    View effectIndicator;

    LinearLayout trimContainer;

    HorizontalScrollView effectScroll;

    LinearLayout effectContainer;

    FrameLayout playLayout;

    ImageView playIcon;

    private Context context;
    private MyPlayManager playerController;
    private VideoFrameGrabber videoInfo;
    private VideoTrimmer trimmer;
    private RangeSeekBar rangeSeekBar;
    private VideoThumbAdapter thumbAdapter;
    /**
     * Starts empty so that a missing path makes the TextUtils.isEmpty check in initVideoData
     * finish the screen.
     */
    private String videoPath = "";
    private Object merchant;
    private ImageItem imageItem;

    /**
     * Width of the visible timeline in px; at 1080 px screen width and 168 px padding this is 1080
     * - 2 * 168 = 744, and each thumbnail is a tenth of it.
     */
    private int timelineWidth;
    /**
     * Video length in ms, rounded to whole seconds by loadVideoInfo.
     */
    private long totalDuration;
    /**
     * How many ms of video the thumbnail strip has been scrolled past its start; added to the seek
     * bar's relative values to get absolute times.
     */
    private long scrollOffset = 0;
    private String tempDir;
    private LoadingDialog2 loadingDialog;

    /**
     * Selected window start and end in absolute ms of the source video; trimVideo passes them, in
     * whole seconds, to the trimmer.
     */
    private long leftTime;
    private long rightTime;
    /**
     * Set while the strip or a seek bar thumb is being dragged; scrollMoved records whether the
     * last onScrolled moved at least touchSlop.
     */
    private boolean userScrolling;
    private boolean scrollMoved;
    /**
     * Video ms per px of the full thumbnail strip, used to turn scroll distance into scrollOffset.
     */
    private float msPerPixel;
    /**
     * Timeline px per ms of the initial window, computed once in setupTimeline and used to place
     * the position indicator.
     */
    private float pixelsPerMs;
    private int lastScrollX;
    private int touchSlop;
    private ValueAnimator progressAnimator;
    private int videoWidth;
    private int videoHeight;
    private PlayerView playerView;
    /**
     * Collects every subscription made here so disposeAll can cancel them in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.operation_shortvideo_activity_trim_video;
    }

    @Override
    public void initListener() {
    }

    /**
     * Reads the ImageItem from the "video_path" extra and finishes when it or its path is missing;
     * otherwise builds the frame grabber and timeline geometry and reads the duration on a new
     * thread, handling the result on the main thread.
     */
    private void initVideoData() {
        context = this;
        imageItem = (ImageItem)getIntent().getSerializableExtra("video_path");
        if(imageItem==null){
            finish();
            return;
        }
        videoPath = imageItem.path;
        merchant = getIntent().getSerializableExtra("merchant");

        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }
        videoInfo = new VideoFrameGrabber(videoPath);
        timelineWidth = ScreenUtils.getScreenWidth() - SIDE_PADDING * 2;
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        // The duration read runs on Schedulers.newThread() and is observed on the main thread, so
        // loadVideoInfo and setupTimeline can touch views.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            emitter.onNext(videoInfo.getDuration());
            emitter.onComplete();
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String path) {
                        loadVideoInfo(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed duration read shows a toast and closes the screen, because
                        // nothing can be built without it.
                        Log.e(TAG, "loadDuration---onError:" + e.toString());
                        Toast.makeText(TrimVideoActivity.this, "视频读取失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * initVideoData is called before the views are looked up, but its result is observed on the
     * main thread, so loadVideoInfo cannot run until this method has returned and every view field
     * below is set.
     */
    @Override
    public void onShow() {
        setGestureEnabled(false);
        EventBus.getDefault().register(this);
        initVideoData();
        // throttleFirst drops further taps within one second, so a double tap does not start two
        // trims.
        RxView.clicks(findViewById(R.id.tv_right)).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(this::onConfirmClicked);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        playerView = (PlayerView) findViewById(R.id.video_view);
        playerController = new MyPlayManager(context);
        playLayout = (FrameLayout) findViewById(R.id.flPlayLayout);
        playIcon = (ImageView) findViewById(R.id.ivPlay);
        tipText = (TextView) findViewById(R.id.video_shoot_tip);
        thumbList = (RecyclerView) findViewById(R.id.video_thumb_listview);
        positionIcon = (ImageView) findViewById(R.id.positionIcon);
        seekBarLayout = (LinearLayout) findViewById(R.id.id_seekBarLayout);
        surfaceLayout = (RelativeLayout) findViewById(R.id.layout_surface_view);
        trimIndicator = findViewById(R.id.view_trim_indicator);
        effectIndicator = findViewById(R.id.view_effect_indicator);
        trimContainer = (LinearLayout) findViewById(R.id.ll_trim_container);
        effectScroll = (HorizontalScrollView) findViewById(R.id.hsv_effect);
        effectContainer = (LinearLayout) findViewById(R.id.ll_effect_container);
        thumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Thumbnails are a tenth of the timeline wide, so ten of them exactly fill it for videos
        // of up to 60 s.
        thumbAdapter = new VideoThumbAdapter(this, timelineWidth / 10);
        thumbList.setAdapter(thumbAdapter);
        thumbList.addOnScrollListener(scrollListener);
        playLayout.setOnClickListener(this);
    }

    private void onConfirmClicked(Object o) throws Exception {
        Logger.log("current thread:" + Thread.currentThread().getName());
        trimVideo();
    }

    /**
     * Pauses the preview and trims the source to [leftTime / 1000, rightTime / 1000] whole
     * seconds, so 12,500 ms becomes 12. On success the trimmed file goes on to compressVideo with
     * the loading dialog still shown; on error the dialog is hidden and a toast is shown.
     */
    private void trimVideo() {
        showLoading();
        pausePlayback();
        Log.e(TAG, "trimVideo...startSecond:" + leftTime + ", endSecond:" + rightTime);
            CacheDirs.trimVideo(videoPath, CacheDirs.createOutputPath(this, "small_video/trimmedVideo", "trimmedVideo_"), leftTime / 1000, rightTime / 1000)
                    .subscribe(new Observer() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(Object targetPath) {
                            onSuccess((String) targetPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Log.e(TAG, "cutVideo---onError:" + e.toString());
                            hideLoading();
                            Toast.makeText(TrimVideoActivity.this,"视频裁剪失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }

                        public void onSuccess(String targetPath) {
                            Log.e(TAG, "cutVideo---onSuccess");
                            compressVideo(targetPath);
                        }
                    });
    }

    /**
     * Creates the dialog lazily and shows it only if it is not already showing, so repeated calls
     * do not stack dialogs.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Transcodes the trimmed file to compress.mp4 in the small_video cache directory on a new
     * thread, bridging the transcoder's listener callbacks into the Observable. On success it
     * grabs a frame of the output as a cover image, saves it, stores the output and cover paths on
     * the ImageItem and returns it under "key_data" with RESULT_OK.
     */
    private void compressVideo(String targetPath) {
        final String outputDir = CacheDirs.getCacheDir(this, "small_video");
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                int frameWidth = videoWidth;
                int frameHeight = videoHeight;
                String outputPath = outputDir + File.separator + "compress.mp4";
                    Transcoder transcoder = TranscoderFactory.create(context, targetPath, outputPath);

                    transcoder.setOnTranscodeListener(new TranscodeListener() {
                        @Override
                        public void onProgress(float progress) {

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String outputPath) {
                            emitter.onNext(outputPath);
                            emitter.onComplete();
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            // The transcoder's error code is carried as the exception message
                            // text.
                            emitter.onError(new Exception("" + errorCode));
                            emitter.onComplete();
                        }
                    });

                    transcoder.start();
            } catch (Exception e) {
                // Failures while creating or starting the transcoder reach onError, just like
                // listener failures.
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object targetPath) {
                        onSuccess((String) targetPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.e(TAG, "compressVideo---onError:" + e.toString());
                        hideLoading();
                        Toast.makeText(TrimVideoActivity.this,"视频压缩失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onSuccess(String targetPath) {
                        Log.e(TAG, "compressVideo---onSuccess");
                        // A fresh grabber on the compressed output supplies the cover frame; it is
                        // released right after use.
                        VideoFrameGrabber videoInfo = new VideoFrameGrabber(targetPath);
                        Bitmap ninePatchBitmap = videoInfo.getFrameBitmap();
                        String imagePath = ThumbnailSaver.save("small_video", ninePatchBitmap);
                        // The bitmap is recycled only after ThumbnailSaver.save has used it.
                        if (ninePatchBitmap != null && !ninePatchBitmap.isRecycled()) {
                            ninePatchBitmap.recycle();
                        }
                        videoInfo.release();
                        hideLoading();
                        Intent intent = new Intent();
                        imageItem.setCropUrl(targetPath);
                        imageItem.setVideoImageUri(imagePath);
                        intent.putExtra("key_data", (Serializable) imageItem);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
    }

    /**
     * Builds the timeline from totalDuration. Up to 60 s the strip has 10 thumbnails and spans the
     * timeline, and the seek bar covers the whole video. Longer videos get ceil(duration * 10 /
     * 60000) thumbnails on a wider scrolling strip, while the seek bar covers 60 s. For 90,000 ms
     * and a 744 px timeline: 15 thumbnails, rangeWidth = 74 * 90000 * 10 / 60000 = 1110 px,
     * msPerPixel ≈ 81.1.
     */
    private void setupTimeline() {
        int thumbnailsCount;
        int rangeWidth;
        boolean isOverLimit = false;
        if (totalDuration <= 60 * 1000) {
            thumbnailsCount = 10;
            rangeWidth = timelineWidth;
        } else {
            isOverLimit = true;
            // Integer ceiling: adding 59,999 before dividing rounds up, so 95,000 ms gives
            // 1,009,999 / 60000 = 16 thumbnails.
            thumbnailsCount = (int) ((totalDuration * 10 + 60 * 1000 - 1) / (60 * 1000));
            // timelineWidth / 10 is truncated first, so rangeWidth is the integer thumbnail width
            // times the thumbnail-equivalent count, not an exact scale of timelineWidth.
            rangeWidth = (int) (timelineWidth / 10 * totalDuration * 10 / (60 * 1000));
        }
        thumbList.addItemDecoration(new SpacingItemDecoration(SIDE_PADDING, thumbnailsCount));

        if (isOverLimit) {
            rangeSeekBar = new RangeSeekBar(this, 0L, 60 * 1000L);
            rangeSeekBar.setSelectedMinValue(0L);
            rangeSeekBar.setSelectedMaxValue(60 * 1000L);
        } else {
            rangeSeekBar = new RangeSeekBar(this, 0L, totalDuration);
            rangeSeekBar.setSelectedMinValue(0L);
            rangeSeekBar.setSelectedMaxValue(totalDuration);
        }
        // The seek bar is given a minimum selection of 10,000 ms.
        rangeSeekBar.setMin_cut_time(10000L);            //设置最小裁剪时间
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener(rangeListener);
        seekBarLayout.addView(rangeSeekBar);
        Log.d(TAG, "-------thumbnailsCount--->>>>" + thumbnailsCount);
        msPerPixel = totalDuration * 1.0f / rangeWidth * 1.0f;
        Log.d(TAG, "-------rangeWidth--->>>>" + rangeWidth);
        Log.d(TAG, "-------localMedia.getDuration()--->>>>" + totalDuration);
        Log.d(TAG, "-------averageMsPx--->>>>" + msPerPixel);
        tempDir = CacheDirs.getTempDir(this);
        // The trimmer gets the ThumbnailHandler, whose what == 0 messages carry VideoEditInfo
        // items into thumbAdapter; thumbnails are timelineWidth / 10 by 62 dp.
        trimmer = new VideoTrimmer(timelineWidth / 10, ScreenUtils.dp2px(62), handler, videoPath, tempDir,
                0L, totalDuration, thumbnailsCount);
        trimmer.start();
        leftTime = 0;
        rightTime = isOverLimit ? 60 * 1000 : totalDuration;
        tipText.setText(String.format("%d s", rightTime / 1000));
        // With a 60 s window on a 744 px timeline this is 744 / 60000 = 0.0124 px per ms; for a 30
        // s video it is 0.0248.
        pixelsPerMs = timelineWidth * 1.0f / (rightTime - leftTime);
        Log.d(TAG, "------averagePxMs----:>>>>>" + pixelsPerMs);
        startPlayback();
    }

    @Override
    public void onClick(View v) {
        // A visible play icon means playback is paused, so the tap resumes; otherwise it pauses.
        if (v == playLayout) {
            if (playIcon.getVisibility() == View.VISIBLE) {
                startPlayback();
            } else {
                pausePlayback();
            }
        }
    }

    /**
     * Resumes the player, restarts the indicator sweep from leftTime and restarts the one-second
     * ticker; removing pending ticker callbacks first keeps a single ticker chain running.
     */
    private void startPlayback() {
        playerController.resume();
        playIcon.setVisibility(View.INVISIBLE);
        positionIcon.clearAnimation();
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        startIndicatorAnimation();
        uiHandler.removeCallbacks(progressTicker);
        uiHandler.post(progressTicker);
    }

    /**
     * 更新进度条
     */
    private void updateProgress() {
        // Called once a second by progressTicker; when playback has reached rightTime it seeks
        // back to leftTime and restarts the indicator, looping the preview over the window.
        // Because of the one-second interval, playback can pass rightTime by up to a second before
        // it loops.
        long lVideoCurrentPosition = playerController.getContentPosition();
        if (lVideoCurrentPosition >= rightTime) {
            playerController.seekTo(leftTime);
            positionIcon.clearAnimation();
            if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
            startIndicatorAnimation();
        }
    }

    /**
     * Shows the play icon, pauses the player, stops the ticker and hides and stops the indicator;
     * it also clears userScrolling, so callers that need it set assign it afterwards.
     */
    private void pausePlayback() {
        playIcon.setVisibility(View.VISIBLE);
        playerController.pause();
        userScrolling = false;
        uiHandler.removeCallbacks(progressTicker);
        Log.d(TAG, "----videoPause----->>>>>>>");
        if (positionIcon.getVisibility() == View.VISIBLE) {
            positionIcon.setVisibility(View.GONE);
        }
        positionIcon.clearAnimation();
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
    }

    /**
     * Sweeps the indicator's left margin linearly across the selected window in real time. With
     * leftTime 5000, rightTime 35000, scrollOffset 0, pixelsPerMs 0.0124 and padding 168, it moves
     * from 168 + 62 = 230 px to 168 + 434 = 602 px over 30,000 ms. Subtracting scrollOffset makes
     * the positions relative to the visible strip; in the duration it cancels out to rightTime -
     * leftTime.
     */
    private void startIndicatorAnimation() {

        if (positionIcon.getVisibility() == View.GONE) {
            positionIcon.setVisibility(View.VISIBLE);
        }

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) positionIcon.getLayoutParams();
        final int start = (int) (SIDE_PADDING + (leftTime - scrollOffset) * pixelsPerMs);
        final int end = (int) (SIDE_PADDING + (rightTime - scrollOffset) * pixelsPerMs);
        progressAnimator = ValueAnimator.ofInt(start, end).setDuration((rightTime - scrollOffset) - (leftTime - scrollOffset));
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.leftMargin = (int) animation.getAnimatedValue();
                positionIcon.setLayoutParams(params);
            }
        });
        Log.d(TAG, "anim: start " + "start:" + start + " end:" + end);
        progressAnimator.start();
    }

    /**
     * Re-reads the duration from the grabber and rounds it half-up to whole seconds: 12,499 ms
     * gives 12,000 and 12,500 gives 13,000. It records the first frame's size in videoWidth and
     * videoHeight, recycles the bitmap and then builds the timeline.
     */
    private void loadVideoInfo(String path) {
        totalDuration = Long.valueOf(videoInfo.getDuration());
        float second = totalDuration / 1000f;
        totalDuration = new BigDecimal(second).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() * 1000;
        Bitmap bitmap = videoInfo.getFrameBitmap();
        if (bitmap != null) {
            Log.e(TAG, "视频总时长：" + totalDuration + " width:" + bitmap.getWidth() + " height:" + bitmap.getHeight());
            videoWidth = bitmap.getWidth();
            videoHeight = bitmap.getHeight();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        setupTimeline();
    }

    /**
     * Converts the seek bar's relative values to absolute times by adding scrollOffset; with
     * offset 20,000 and selection 5,000 to 40,000 the window becomes 25,000 to 60,000 ms. A press
     * pauses, a drag flags scrolling, and release seeks to leftTime, resumes playback and shows
     * the length, here 35 s.
     */
    private final RangeSeekBar.OnRangeSeekBarChangeListener rangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {

        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBar.Thumb pressedThumb) {
            Log.d(TAG, "-----minValue----->>>>>>" + minValue);
            Log.d(TAG, "-----maxValue----->>>>>>" + maxValue);
            leftTime = scrollOffset + minValue;
            rightTime = scrollOffset + maxValue;
            Log.d(TAG, "-----leftProgress----->>>>>>" + leftTime);
            Log.d(TAG, "-----rightProgress----->>>>>>" + rightTime);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, "-----ACTION_DOWN---->>>>>>");
                    userScrolling = false;
                    pausePlayback();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d(TAG, "-----ACTION_MOVE---->>>>>>");
                    userScrolling = true;
                    break;

                case MotionEvent.ACTION_UP:
                    userScrolling = false;
                    playerController.seekTo(leftTime);
                    startPlayback();
                    tipText.setText(String.format("裁剪 %d s", (rightTime - leftTime) / 1000));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Tracks the thumbnail strip's scroll position and moves the window with it while keeping the
     * seek bar selection.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            userScrolling = false;
            final int scrollX = calculateScrollX();
            // Movements smaller than touchSlop since the last handled position are ignored, and
            // lastScrollX is not updated, so slow drags add up until they exceed the slop.
            if (Math.abs(lastScrollX - scrollX) < touchSlop) {
                scrollMoved = false;
                return;
            }
            scrollMoved = true;
            Log.d(TAG, "-------scrollX:>>>>>" + scrollX);
            // scrollX equals -SIDE_PADDING when the first item sits right after the start padding,
            // meaning the strip is unscrolled, so the offset resets to 0 without seeking.
            if (scrollX == -SIDE_PADDING) {
                scrollOffset = 0;
                leftTime = scrollOffset + rangeSeekBar.getSelectedMinValue();
                rightTime = scrollOffset + rangeSeekBar.getSelectedMaxValue();
            } else {
                pausePlayback();
                userScrolling = true;
                // SIDE_PADDING + scrollX is the px scrolled from the start; 500 px at 81.1 ms/px
                // gives an offset of about 40,540 ms.
                scrollOffset = (long) (msPerPixel * (SIDE_PADDING + scrollX));
                Log.d(TAG, "-------scrollPos:>>>>>" + scrollOffset);
                leftTime = scrollOffset + rangeSeekBar.getSelectedMinValue();
                rightTime = scrollOffset + rangeSeekBar.getSelectedMaxValue();
                Log.d(TAG, "-------leftProgress:>>>>>" + leftTime + " rightProgress:" + rightTime + " scrollPos:" + scrollOffset);
                playerController.seekTo(leftTime);
            }
            lastScrollX = scrollX;
        }

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);
            Log.d(TAG, "-------newState:>>>>>" + newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                userScrolling = false;
                startPlayback();
            } else {
                userScrolling = true;
                if (scrollMoved) {
                    pausePlayback();
                }
            }
        }
    };

    /**
     * Estimates the strip's scroll position as the first visible item's index times its width
     * minus its left edge, assuming equal item widths; position 2, width 74 and left -20 give 168.
     * It needs at least one laid-out item.
     */
    private int calculateScrollX() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) thumbList.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(position);
        int itemWidth = firstView.getWidth();
        return position * itemWidth - firstView.getLeft();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerController != null) {
            pausePlayback();
            playerController.reset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerController != null) {
            playerController.play(this, playerView, videoPath);
            playerController.setRepeatMode(2);
            startPlayback();
        }
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * After dispose, a CompositeDisposable disposes any disposable added to it immediately, so
     * subscriptions started afterwards are cancelled at once.
     */
    public void disposeAll() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables.clear();
        }
    }

    /**
     * Receives thumbnail messages without holding the activity strongly; messages that arrive
     * after the activity is collected are dropped. Only what == 0 is handled, and its obj must be
     * a VideoEditInfo, which is appended to thumbAdapter.
     */
    private static class ThumbnailHandler extends Handler {

        private final WeakReference<TrimVideoActivity> activityRef;

        ThumbnailHandler(TrimVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TrimVideoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (msg.what == 0 && activity.thumbAdapter != null) {
                VideoEditInfo info = (VideoEditInfo) msg.obj;
                activity.thumbAdapter.addVideo(info);
            }
        }
    }

    /**
     * Created during construction, so it exists before setupTimeline hands it to the trimmer.
     */
    private final ThumbnailHandler handler = new ThumbnailHandler(this);

    @Override
    protected void onDestroy() {
        if (playerController != null) {
            playerController.release();
            pausePlayback();
        }
        hideLoading();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (videoInfo != null) {
            videoInfo.release();
        }
        if (trimmer != null) {
            trimmer.stopExtract();
        }
        thumbList.removeOnScrollListener(scrollListener);
        // Removing every message also discards thumbnails still queued for the adapter.
        handler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        // tempDir is set only in setupTimeline, so nothing is deleted if the timeline was never
        // built.
        if (!TextUtils.isEmpty(tempDir)) {
            CacheDirs.deleteFile(new File(tempDir));
        }
        super.onDestroy();
        disposeAll();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Created with no looper argument on the thread that builds the activity, so the ticker runs
     * on that thread's looper.
     */
    private Handler uiHandler = new Handler();
    /**
     * Reposts itself every 1000 ms until removeCallbacks in startPlayback, pausePlayback or
     * onDestroy ends the chain.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            uiHandler.postDelayed(progressTicker, 1000);
        }
    };

    /**
     * Any LifeContentSubmitEvent posted while registered closes this screen on the main thread
     * with RESULT_OK and no data; registration runs from onShow to onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLifeContentSubmitEvent(LifeContentSubmitEvent event){
        setResult(Activity.RESULT_OK);
        finish();
    }
}
