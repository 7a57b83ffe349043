/*
 * Plays one looping video named in the intent, under a title bar with an empty title, no divider
 * and a white back icon, while a cover image loads. onShow reads the extras and builds the player
 * and controller in initPlayer. It then gets the proxy manager, and startPlay puts the VideoView
 * into the container. The lifecycle overrides resume, pause and release that same VideoView, and
 * back presses go to the player first.
 */
package com.velvivio.lbpet.base

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dueeeke.videoplayer.player.VideoView
import com.velvivio.lbpet.component.shortvideo.proxy.VideoProxyManager
import com.velvivio.lbpet.component.shortvideo.utils.ViewUtils
import com.velvivio.lbpet.component.shortvideo.widget.TikTokController
import com.velvivio.lbpet.component.shortvideo.widget.TikTokView
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar

open class CommVideoPlayActivity : CommBaseActivity() {

    /**
     * Created once in initPlayer and re-attached by startPlay; each lifecycle override does
     * nothing while it is null.
     */
    private var videoView: VideoView<*>? = null
    private var tikTokController: TikTokController? = null
    /**
     * When true, the next onPause leaves the video playing; onPause clears it afterwards, so it
     * covers one pause only.
     */
    private var skipPause = false
    private var shortVideoManager: VideoProxyManager? = null
    private var coverImageView: ImageView?=null

    override fun getLayoutId(): Int {
        return R.layout.base_activity_play_video
    }

    override fun onShow() {
        // Expects the video address under "url" and an optional cover address under "key_data";
        // without "url" nothing is played and no cover is loaded.
        val url = intent?.getStringExtra("url")
        val coverUrl = intent?.getStringExtra("key_data")
        val titleBar = findViewById<CustomTitleBar>(R.id.titleBar)
        titleBar.setTitle("")
        titleBar.setDividerVisibility(View.GONE)
        val customTitleBar=titleBar?.backImageView
        customTitleBar?.setImageResource(R.mipmap.app_back_white)
        Log.d("ryan","ryan  url: "+url+" + coverUrl:"+coverUrl)
        val tiktokView= findViewById<TikTokView>(R.id.tiktok_View)
        coverImageView = tiktokView?.findViewById<ImageView>(R.id.iv_thumb)
        // initPlayer must run before startPlay, and the proxy manager must be set before it too,
        // because startPlay asks the manager for the address to play.
        initPlayer()
        shortVideoManager= VideoProxyManager.getInstance(this)
        if (url != null) {
            VideoProxyManager.getInstance(this).addPreloadTask(url,0)
            startPlay(url)
            // Falls back to the video address for the cover when the cover address is null or
            // empty.
            val displayUrl = if (!TextUtils.isEmpty(coverUrl)) coverUrl else url
            coverImageView?.let {
                Glide.with(this)
                    .asBitmap()
                    .load(displayUrl)
                    .apply(
                        RequestOptions()
                        .placeholder(android.R.color.black)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .error(R.mipmap.common_new_default_error)
                        .priority(Priority.HIGH)
                    )
                .into(it)
            }

        }

     }

    /**
     * Builds a looping VideoView with the controller attached; the view is not placed in the
     * layout until startPlay.
     */
    private fun initPlayer() {
        videoView = VideoView<Any>(this)
        videoView?.setLooping(true)
        videoView?.setScreenScaleType(0)
        tikTokController = TikTokController(this)
        videoView?.setVideoController(tikTokController)
    }

    fun getCoverImageView(): ImageView? {
        return coverImageView
    }

    protected fun startPlay(videoUrl: String) {
        // Releases any earlier playback and detaches the view, so the same VideoView can be added
        // to the container again on each call.
        videoView?.release()
        ViewUtils.removeFromParent(videoView)
        // Plays the address returned by the proxy manager rather than videoUrl itself.
        val realUrl = shortVideoManager?.getProxyUrl(videoUrl)
        Log.d("VideoPlay", "startPlay: playUrl:$realUrl")
        videoView?.setUrl(realUrl)
        tikTokController?.addControlComponent(findViewById<TikTokView>(R.id.tiktok_View), true)
        // Index 0 puts the video beneath the container's other children, so they draw above it.
        findViewById<FrameLayout>(R.id.playerContainer).addView(videoView, 0)
        videoView?.start()
    }

    /**
     * Both onStart and onResume resume playback, matching onStop and onPause, which both pause it.
     */
    override fun onStart() {
        super.onStart()
        videoView?.resume()
    }

    override fun onResume() {
        super.onResume()
        videoView?.resume()
    }

    override fun onPause() {
        super.onPause()
        if (videoView != null && !skipPause) {
            videoView!!.pause()
        }
        skipPause = false
    }

    override fun onStop() {
        super.onStop()
        videoView?.pause()
    }

    /**
     * Releases the player and the proxy manager after the base teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoView?.release()
        shortVideoManager?.release()
    }

    override fun onBackPressed() {
        // The player handles the back press first; the activity uses the default handling only
        // when there is no player or the player does not consume the event.
        if (videoView == null || !videoView!!.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun initImmersionBar() {
        setStatusBarEnabled(false)
    }

    override fun initData() {}
}
