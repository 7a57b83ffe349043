/*
 * Base fragment for content lists that play inline video in their rows, with one shared VideoView
 * for the whole list. onShow builds the adapter over dataList, the layout manager, the player with
 * its controller components, and the proxy manager, so it must run before any playback call.
 * startPlay moves the shared player into the row's player_container and records curPos.
 * releaseVideo stops playback, leaves full screen and resets curPos to -1. When the player reports
 * STATE_IDLE, the state listener copies curPos into lastPos. resumeVideo uses lastPos after
 * onResume or when the fragment becomes visible. onPause, setUserVisibleHint(false) and
 * playVisibleVideo with no fully visible row release the player. onDestroy unregisters from
 * EventBus and frees the players tagged "list".
 */
package com.velvivio.zcbproject.operation.ui.content

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewManager
import com.velvivio.lbpet.base.FragmentFilter
import com.velvivio.lbpet.base.LazyFragment
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.OpenCityListDto
import com.velvivio.lbpet.component.shortvideo.proxy.VideoProxyManager
import com.velvivio.lbpet.component.shortvideo.utils.ViewUtils
import com.velvivio.lbpet.component.shortvideo.widget.ListVodControlView
import com.velvivio.lbpet.component.shortvideo.widget.MyCompleteView
import com.velvivio.lbpet.component.shortvideo.widget.MyErrorView
import com.velvivio.lbpet.component.shortvideo.widget.PrepareView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.OtherContentMultiItemAdapter
import de.greenrobot.event.EventBus

/**
 * 基础列表帖子fragment
 *
 */
abstract class ContentBaseMultiItemListFragment : LazyFragment() {

    protected var adapter: OtherContentMultiItemAdapter? = null
    private var attachedContext: Context? = null
    private val dataList = ArrayList<MultiItemBean<ContentDto>>()
    /**
     * lateinit: getLayoutManager throws until onShow or a subclass calls setLayoutManager.
     */
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var videoView: VideoView<*>? = null
    private var controller: StandardVideoController? = null
    private var errorView: MyErrorView? = null
    private var completeView: MyCompleteView? = null
    private var playManager: VideoProxyManager? = null
    /**
     * -1 means no row is playing. Otherwise this is the adapter position whose container holds the
     * shared VideoView.
     */
    private var curPos = -1
    /**
     * Starts at -1 like curPos. Only setLastPos and the idle-state listener change it.
     */
    private var lastPos =  curPos
    private val nationwideCity = OpenCityListDto()


    /**
     * Returns the multi-item adapter, which is null until onShow creates it.
     */
    protected fun markFirstVisiblePending(): OtherContentMultiItemAdapter? {
        return adapter
    }

    protected fun getAttachedContext():Context?{
        return attachedContext
    }

    protected fun getDataList(): MutableList<MultiItemBean<ContentDto>> {
        return dataList
    }

    protected fun setLayoutManager(layoutManager: LinearLayoutManager) {
        this.linearLayoutManager = layoutManager
    }

    protected fun getLayoutManager(): LinearLayoutManager {
        return linearLayoutManager
    }

    protected fun setVideoView(videoView: VideoView<*>?) {
        this.videoView = videoView
    }

    protected fun getVideoView(): VideoView<*>? {
        return videoView
    }

    protected fun setController(controller: StandardVideoController?) {
        this.controller = controller
    }

    protected fun getController(): StandardVideoController? {
        return controller
    }

    protected fun setErrorView(errorView: MyErrorView?) {
        this.errorView = errorView
    }

    protected fun getErrorView(): MyErrorView? {
        return errorView
    }

    protected fun setCompleteView(completeView: MyCompleteView?) {
        this.completeView = completeView
    }

    protected fun getCompleteView(): MyCompleteView? {
        return completeView
    }

    protected fun getPlayManager(): VideoProxyManager? {
        return playManager
    }

    protected fun setCurPos(curPos: Int) {
        this.curPos = curPos
    }

    protected fun getCurPos(): Int {
        return curPos
    }

    protected fun setLastPos(lastPos: Int) {
        this.lastPos = lastPos
    }

    fun getNationwideCity(): OpenCityListDto {
        return nationwideCity
    }


    /**
     * The id and name of nationwideCity are reassigned on every onShow, so getNationwideCity
     * returns them only after the first call.
     */
    override fun onShow() {
        nationwideCity.id = 888888
        nationwideCity.name = "全国"
        // The isRegistered check keeps repeated onShow calls from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        attachedContext = context
        setLayoutManager(LinearLayoutManager(this.attachedContext))
        // The adapter wraps the same dataList instance that getDataList returns, so subclasses
        // must change that list in place rather than replace it.
        adapter = OtherContentMultiItemAdapter(dataList)
        // A child click on row i starts playback at i. startPlay ignores the click if i is already
        // playing.
        adapter?.mOnItemChildClickListener = (
                object : OtherContentMultiItemAdapter.OnItemChildClickListener2{ override fun onItemChildClick(i: Int) {
                    Log.d("leon", "positioin:"+i)
                    startPlay(i)
                }})
        initVideoView()
        playManager = VideoProxyManager.getInstance(context)
    }

    /**
     * Plays the first attached row whose player container is fully visible. If no row qualifies,
     * the player is released.
     */
    protected fun playVisibleVideo(view: RecyclerView?) {
        if (view == null) {
            return
        }
        val childCount: Int = view.childCount
        Log.d("leon", "ChildCount:"+childCount)
        var hasPlay = false
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val childAt: View? = view.getChildAt(i)
                if (childAt != null) {
                    // Rows without a BaseViewHolder in their tag are skipped.
                    val holder = childAt.tag as BaseViewHolder?
                    if (holder != null) {
                        val playerContainer = holder.getView<FrameLayout>(R.id.player_container)
                        val r = Rect()
                        playerContainer.getLocalVisibleRect(r)
                        val height: Int = playerContainer.height
                        // Fully visible means the local visible rect spans the whole height. For a
                        // 400 px container, a rect of 0..400 qualifies, but 120..400 (top scrolled
                        // off) or 0..250 (bottom cut off) does not.
                        if (r.top == 0 && r.bottom == height) {
                            // playerContainer可见
                            hasPlay = true
                            startPlay(holder.adapterPosition)
                            break
                        }
                    }
                }
            }
        }

        if (!hasPlay) {
            Log.d("leon", "not has video view")
            releaseVideo()
        }
    }

    /**
     * Does nothing while the fragment has no activity, so videoView and controller stay null and
     * the later safe calls do nothing.
     */
    protected fun initVideoView() {
        activity?.let {
            videoView = VideoView<AbstractPlayer>(it)
            videoView?.setOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
                // When the player returns to idle, it is detached from its row, lastPos keeps the
                // row that was playing, and curPos becomes -1.
                override fun onPlayStateChanged(i: Int) {
                    if (i == VideoView.STATE_IDLE) {
                        ViewUtils.removeFromParent(getVideoView())
                        lastPos = curPos
                        curPos = -1
                    }
                }
            })
            controller = StandardVideoController(it)
            errorView = MyErrorView(it)
            controller?.addControlComponent(errorView)
            completeView = MyCompleteView(it)
            controller?.addControlComponent(completeView)
            controller?.addControlComponent(ListVodControlView(it))
            // Orientation handling is turned off in the controller; releaseVideo forces portrait
            // itself.
            controller?.setEnableOrientation(false)
            videoView?.setVideoController(controller)
        }
    }



    override fun onPause() {
        super.onPause()
        // Leaving the screen releases playback; onResume restarts the row saved in lastPos.
        pauseVideo()
    }

    /**
     * Pausing is a full release, not a pause. Playback restarts through resumeVideo and startPlay
     * instead of resuming.
     */
    protected fun pauseVideo() {
        Log.d("leon", "pause "+ this)
        releaseVideo()
    }

    override fun onResume() {
        super.onResume()
        resumeVideo()
    }

    /**
     * Restarts the item saved in lastPos. Nothing happens when the parent FragmentFilter does not
     * accept this fragment.
     */
    protected fun resumeVideo() {
        Log.d("leon", "resume mLastPos:"+lastPos+" parentFragment:"+parentFragment?.userVisibleHint+this)
        // lastPos is -1 until an idle state has been seen, so a fragment that never played starts
        // nothing.
        if (lastPos == -1) {
            return
        }
        if (parentFragment is FragmentFilter) {
            if (!(parentFragment as FragmentFilter).accept(this)) {
                Log.d("leon", "当前没显示")
                return
            }
        }
        startPlay(lastPos)
    }

    /**
     * Visibility changes under a pager drive playback: becoming visible resumes and becoming
     * hidden releases.
     */
    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        Log.d("leon", "setUserVisibleHint:  "+visible+" "+ this)
        if (visible) {
            resumeVideo()
        } else {
            pauseVideo()
        }
    }

    /**
     * Attaches the shared VideoView to the row at position and starts it.
     */
    protected fun startPlay(position: Int) {
        Log.d("leon", "startPlay mCurPos:"+curPos+" position:"+position+"  "+ this)
        // Repeated calls for the row that is already playing are ignored, so scroll callbacks can
        // call this freely.
        if (curPos == position) {
            return
        }
        // Releases the current row first because only one VideoView exists for the whole list.
        if (curPos != -1) {
            releaseVideo()
        }
        val dto: ContentDto? = getItemDto(position)
        // An out-of-range position gives a null DTO, and nothing happens.
        dto?.let {

            // Rows whose additionContentType is 0 are not played. Because the earlier release
            // already ran, nothing plays afterwards.
            if (it.additionContentType == 0) {
                return
            }
            val proxyUrl: String? = playManager?.getProxyUrl(it.videoUrl)
            videoView?.setUrl(proxyUrl)
            // If the row is not laid out, the method returns without attaching or starting the
            // player, and curPos is not updated.
            val itemView: View = getLayoutManager().findViewByPosition(position) ?: return
            val holder = itemView.tag as BaseViewHolder
            val playerContainer = holder.getView<FrameLayout>(R.id.player_container)
            val mPrepareView: PrepareView? = holder.getView((R.id.prepareView))
            // Each row's own PrepareView is added to the shared controller before the player moves
            // into that row.
            controller?.addControlComponent(mPrepareView, true)
            // The player is detached from any previous row before it is inserted at index 0 of
            // this row's container.
            ViewUtils.removeFromParent(videoView)
            playerContainer.addView(videoView, 0)
            // Registered under the tag "list", the same tag onDestroy releases.
            VideoViewManager.instance().add(videoView, "list")
            videoView?.start()
            curPos = position
        }
    }

    /**
     * Maps an adapter position to its DTO. It is open so subclasses can use a different source;
     * the default checks bounds, so -1 or size returns null.
     */
    protected open fun getItemDto(i:Int):ContentDto?{
        if (i >= 0 && i < getDataList().size) {
            return getDataList()[i].dto
        }
        return null
    }

    /**
     * 退出全屏，释放视频
     */
    private fun releaseVideo() {
        // release() runs before curPos is reset, so an idle callback fired during the release
        // still sees the row that was playing.
        videoView?.let{
            it.release()
            if (it.isFullScreen) {
                it.stopFullScreen()
            }
        }
        val activity = activity
        // Forces portrait when the activity is in any other orientation. With no activity, the
        // safe call sets nothing.
        if (activity?.requestedOrientation!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        curPos = -1
    }

    /**
     * Undoes onShow: removes the EventBus registration, releases every player tagged "list" and
     * releases the proxy manager.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        VideoViewManager.instance().releaseByTag("list")
        playManager?.release()
    }
}
