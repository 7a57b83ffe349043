/*
 * Shows the signed-in user's own posts as a paged list, with any processing or failed local
 * submissions placed as rows ahead of the server results, and plays video inline in one row at a
 * time. After the view is created, the player is built and a scroll listener is attached. The list
 * is then filled with the submission rows, and requestPage fetches from the server and merges
 * those rows into page 1. A single VideoView is moved between row containers: curPos holds the row
 * playing now and lastPos the row to resume. Scroll-idle, pause, resume and visibility changes all
 * drive playback through startPlay and releasePlayer, and the EventBus registration made in
 * afterViewInit is undone in onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewManager
import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.FragmentFilter
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.event.DeleteLifeContentEvent
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.LifeSubmitTaskModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.submit.LifeSubmitTaskManager
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.component.shortvideo.proxy.VideoProxyManager
import com.velvivio.lbpet.component.shortvideo.utils.ViewUtils
import com.velvivio.lbpet.component.shortvideo.widget.ListVodControlView
import com.velvivio.lbpet.component.shortvideo.widget.MyCompleteView
import com.velvivio.lbpet.component.shortvideo.widget.MyErrorView
import com.velvivio.lbpet.component.shortvideo.widget.PrepareView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.MyOtherContentListAdapter
import com.velvivio.zcbproject.zcb.base.ZCBBaseListFragment
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

class MyOtherContentListFragment : ZCBBaseListFragment() {

    /**
     * Assigned only in createLayoutManager; startPlay reads it to find the row view, so it must be
     * set before any playback starts.
     */
    protected lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Stays null until onPageReady runs; it is passed to the detail router and to the divider
     * decoration.
     */
    var hostContext: Context? = null
        private set

    /**
     * One player instance is shared by all rows and is reparented into whichever row plays.
     */
    protected var videoView: VideoView<*>? = null
    protected var videoController: StandardVideoController? = null
    protected var errorView: MyErrorView? = null
    protected var completeView: MyCompleteView? = null
    protected var videoProxy: VideoProxyManager? = null
        private set
    /**
     * -1 means no row is playing. lastPos keeps the row that was playing when the player went
     * idle, so resumePlayback can restart it.
     */
    protected var curPos = -1
    protected var lastPos = curPos
    /**
     * Holds only the local submission rows. loadSubmitTasks rebuilds it, and requestPage puts
     * these rows in front of page 1.
     */
    val dataList = mutableListOf<MultiItemEntity>()

    override fun onPageReady() {
        hostContext = activity
    }

    override fun afterViewInit() {
        // Needed for onDeleteLifeContentEvent to receive events.
        EventBus.getDefault().register(this)
    }

    companion object {
        fun create(): MyOtherContentListFragment {
            val fragment = MyOtherContentListFragment()
            return fragment
        }
    }

    override fun afterViewCreated(bundle: Bundle?) {
        super.afterViewCreated(bundle)
        // The player is built before the scroll listener exists, so autoPlayVisible never runs
        // without a player.
        initVideoView();
        videoProxy = VideoProxyManager.getInstance(getContext());

        getRecyclerView()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVisible(recyclerView)
                }
            }
        })
        // The submission rows appear at once, before the server reply; requestPage then replaces
        // them with the merged page.
        refreshList()
        requestPage()
    }

    private fun refreshList() {
        loadSubmitTasks()
        // Passes a fixed total of 1000, and true as the last argument only when the page number is
        // 1.
        setListData(dataList, 1000, getPageNumber() == 1)
    }

    private fun loadSubmitTasks() {
        // Cleared first so that repeated calls do not duplicate rows.
        dataList.clear()
        // The processing task, if any, comes before the failed tasks. Tasks whose type is 0 are
        // left out, and itemType picks the row's view type from the attached content type.
        LifeSubmitTaskManager.getInstance().getProcessingTask()?.let {
            if (it.type != 0) {
                MultiItemBean<LifeSubmitTaskModel>().apply {
                    this.dto = it
                    itemType = it.lifeContentModel.additionContentType
                }.let { dataList.add(it) }
            }
        }

        LifeSubmitTaskManager.getInstance().failedTasks.forEach {
            if (it.type != 0) {
                MultiItemBean<LifeSubmitTaskModel>().apply {
                    this.dto = it
                    itemType = it.lifeContentModel.additionContentType
                }.let { dataList.add(it) }
            }
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        linearLayoutManager = LinearLayoutManager(activity)
        return linearLayoutManager
    }

    fun requestPage() {
        val session = PagingModel<Void, Void>();
        session.pageSize = getPageSize();
        session.pageNo = getPageNumber();
        (createAdapter().getItemCount()).takeIf { it <= 0 }?.let {
            getLoadingAndRetryManager()?.showLoading();
        }
        ApiServiceFactory.create(CommBaseApplication.getInstance()).pageOtherContents(session, object : RestCallback<PageDto<ContentDto>>() {
            override fun onSuccess(onPageLoaded: PageDto<ContentDto>?) {
                onPageLoaded?.let { page ->
                    val dataList = mutableListOf<MultiItemEntity>()
                    page
                            .content?.forEach {
                                MultiItemBean<ContentDto>().apply {
                                    this.dto = it
                                    itemType = MyOtherContentListAdapter.getAdditionType(it)
                                    // Every server row is shown with the logged-in user's head id
                                    // and nickname, whatever the reply holds.
                                    it.authorImg = LocalData.getLoginUser().headId
                                    it.authorName = LocalData.getLoginUser().nickname
                                }.let { dataList.add(it) }
                            }
                    // Only page 1 gets the submission rows. For example, a server total of 25 with
                    // 2 local rows reports a total of 27.
                    if (getPageNumber() == 1) {
                        dataList.addAll(0, this@MyOtherContentListFragment.dataList)
                    }
                    setListData(dataList, page.total + this@MyOtherContentListFragment.dataList.size, getPageNumber() == 1)
                } ?: run {
                    setListData(mutableListOf(), 0, getPageNumber() == 1)
                }
            }

            override fun onFailure(errCode: String?, errText: String?) {
                super.onFailure(errCode, errText)
            }
        })


    }

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        // The adapter and its listeners are created once; later calls return the stored instance.
        if (getAdapter() == null) {
            val adapter = MyOtherContentListAdapter(mutableListOf())
            setAdapter(adapter)
            getAdapter()?.let {
                it.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    run {
                        Logger.log("============position: " + position)

                        // Taps on an out-of-range position fall through and do nothing.
                        val data = (getAdapter()?.data)?.takeIf { it.isNotEmpty() }
                                ?.takeIf { position >= 0 && position < it.size }

                        data?.let {
                            // Only server content with status 0, 1 or 3 opens the detail screen.
                            // Submission rows and other statuses ignore the tap.
                            it[position].takeIf { it is MultiItemBean<*> }
                                    ?.takeIf { (it as MultiItemBean<*>).dto is ContentDto }
                                    ?.let {
                                        (it as MultiItemBean<*>).dto as ContentDto
                                    }?.takeIf { it.status == 1 || it.status == 0 || it.status == 3 }
                                    ?.let {
                                        OperationRouter.openContentLifeDetailWithPush(hostContext, it.contentType, it.id, 1)
                                    }

                            return@OnItemClickListener
                        }
                    }
                })
            }

            adapter.listener = (object : MyOtherContentListAdapter.OnItemActionListener {
                override fun onPlayerClick(position: Int) {
                    startPlay(position)
                }

                // The failed task leaves both the manager and the adapter, and then dataList is
                // rebuilt so the next page-1 merge no longer includes it.
                override fun onLifeClick(bean: LifeSubmitTaskModel, position: Int) {
                    LifeSubmitTaskManager.getInstance().removeFailedTask(bean)
                    getAdapter()?.remove(position)
                    ToastUtils.showToastInternal("删除成功")
                    loadSubmitTasks()
                }

                override fun onContentClick(bean: ContentDto, position: Int) {
                    deleteContent(bean, position)
                }
            })

        }
        // The cast holds because the branch above stores a MyOtherContentListAdapter.
        return getAdapter() as MyOtherContentListAdapter

    }

    override fun requestFirstPage() {
        requestPage()
    }

    override fun requestNextPage() {
        requestPage()
    }

    private fun deleteContent(contentDTO: ContentDto, position: Int) {
        val dto = IdModel()
        dto.id = contentDTO.id
        ApiServiceFactory.create(activity).deleteLifeContent(dto, object : RestCallback<String>() {
            override fun onSuccess(result: String?) {
                // The row is looked up again by its content, since positions can shift before the
                // reply arrives; the list is not fetched again.
                getAdapter()?.let {
                    // The === check matches the exact object the row was built with, not an equal
                    // copy.
                    val index = it.data.indexOfFirst { item -> (item as? MultiItemBean<*>)?.dto === contentDTO }
                    if (index >= 0) it.remove(index)
                }
                ToastUtils.showToastInternal("删除成功")
            }
        })
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return ColorDividerDecoration(hostContext, R.color.my_color_f5f5f5, 10F, -1)
    }

    /**
     * Delivered on the main thread because it changes the adapter. The removal is done by id, not
     * by position.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDeleteLifeContentEvent(event: DeleteLifeContentEvent) {
        event.id.run {
            (getAdapter() as MyOtherContentListAdapter).removeItemById(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        // This releases the player registered under the "list" tag in startPlay.
        VideoViewManager.instance().releaseByTag("list")
        videoProxy?.release();
    }

    override fun getEmptyLayoutId(): Int {
        return R.layout.layout_empty_my_post;
    }

    protected fun initVideoView() {
        activity?.let {
            videoView = VideoView<AbstractPlayer>(it);
            videoView?.setOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
                override fun onPlayStateChanged(playState: Int) {
                    // On idle, the view leaves its row and the current row moves into lastPos, so
                    // a later resume can start it again.
                    if (playState == VideoView.STATE_IDLE) {
                        ViewUtils.removeFromParent(videoView);
                        lastPos = curPos
                        curPos = -1;
                    }
                }
            })
            videoController = StandardVideoController(it);
            errorView = MyErrorView(it);
            videoController?.addControlComponent(errorView);
            completeView = MyCompleteView(it);
            videoController?.addControlComponent(completeView);
            videoController?.addControlComponent(ListVodControlView(it));
            // Rotation driven by the controller is turned off; releasePlayer forces portrait
            // instead.
            videoController?.setEnableOrientation(false);
            videoView?.setVideoController(videoController);
        }
    }

    override fun onPause() {
        super.onPause()
        pausePlayback()
    }

    protected fun pausePlayback() {
        // Pausing fully releases the player rather than holding its position. releasePlayer calls
        // release() before resetting curPos, so an idle callback fired during release still
        // records the playing row in lastPos.
        releasePlayer();
    }

    override fun onResume() {
        super.onResume()
        resumePlayback()
    }

    protected fun resumePlayback() {
        Log.d("jorin", "resume mLastPos:" + lastPos + " parentFragment:" + parentFragment?.userVisibleHint);
        // Nothing was playing before, so there is nothing to resume.
        if (lastPos == -1) {
            return;
        }
        val it = activity
        // If the host activity is a FragmentFilter that does not accept this fragment, the fragment
        // is not the one shown and playback stays off.
        it.takeIf { it is FragmentFilter }
                ?.takeIf {
                    // When the host activity is not a FragmentFilter, this check is skipped and
                    // playback resumes.
                    !(it as FragmentFilter).accept(this)
                }?.let {
                    Log.d("jorin", "当前没显示")
                    return
                }

        startPlay(lastPos);
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.d("jorin", "setUserVisibleHint:  " + isVisibleToUser + " " + this)
        if (isVisibleToUser) {
            resumePlayback()
        } else {
            pausePlayback()
        }
    }

    protected fun startPlay(position: Int) {
        Log.d("jorin", "startPlay mCurPos:" + curPos + " position:" + position + "  " + this);
        // Tapping or scrolling onto the row that is already playing changes nothing.
        if (curPos == position) return
        if (curPos != -1) {
            releasePlayer()
        }

        // Positions outside the adapter's data are ignored and leave the player released.
        val data = (getAdapter()?.data)
                ?.takeIf { it.isNotEmpty() }
                ?.takeIf { position >= 0 && position < it.size }

        data?.let {
            it[position]
                    .takeIf { it is MultiItemBean<*> }
                    ?.takeIf {
                        (it as MultiItemBean<*>).dto is ContentDto
                    }
                    ?.let {
                        (it as MultiItemBean<*>).dto as ContentDto
                    }
                    ?.takeIf { it.status == 1 || it.status == 0 || it.status == 3 }
                    ?.takeIf { it.additionContentType != 0 }
                    ?.let {
                        // The URL goes through the proxy manager before it is handed to the
                        // player.
                        val proxyUrl = videoProxy?.getProxyUrl(it.videoUrl);
                        videoView?.setUrl(proxyUrl);

                        val prepareView = linearLayoutManager.findViewByPosition(position)
                        // When the row has no laid-out view, the URL stays set but nothing starts
                        // and curPos is unchanged.
                        if (prepareView == null) return
                        // The row's view tag is cast to BaseViewHolder to reach its container and
                        // prepare view.
                        val viewHolder = prepareView.getTag() as BaseViewHolder
                        val playerContainer = viewHolder.getView<FrameLayout>(R.id.player_container);
                        val view = viewHolder.getView<PrepareView>(R.id.prepareView);
                        videoController?.addControlComponent(view, true);
                        // The view is detached from any earlier row first, because a view can only
                        // have one parent.
                        ViewUtils.removeFromParent(videoView);
                        // Index 0 places the video beneath the container's other children.
                        playerContainer.addView(videoView, 0);
                        // Registering under "list" lets onDestroy release this player by tag.
                        VideoViewManager.instance().add(videoView, "list")

                        videoView?.start();
                        curPos = position;
                    }

            return
        }
    }

    private fun releasePlayer() {
        // The player is released before fullscreen is left.
        videoView?.release();

        if (videoView?.isFullScreen() == true) {
            videoView?.stopFullScreen();
        }

        // The activity is forced back to portrait whenever another orientation was requested.
        if (activity?.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // curPos is reset so the next startPlay for any row is not ignored.
        curPos = -1;
    }

    /**
     * 自动播放第一个完全可见的视频，没有完全可见的视频时释放播放器
     */
    protected fun autoPlayVisible(recyclerView: RecyclerView?) {
        // A null list plays nothing and does not release the player either.
        if (recyclerView == null) return
        var hasVideoView = false
        val childCount = recyclerView.childCount
        Log.d("jorin", "ChildCount:" + childCount)
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = recyclerView.getChildAt(i)
                if (child != null) {
                    val viewHolder = child.getTag() as BaseViewHolder?
                    if (viewHolder == null) continue
                    val playContainer = viewHolder.getView<FrameLayout>(R.id.player_container)
                    val rect = Rect()
                    playContainer.getLocalVisibleRect(rect)
                    val videoHeight = playContainer.height
                    // Only a container seen in full counts. For example, with a height of 400, a
                    // visible rect of 0 to 400 plays, while one scrolled 50 off the top gives a
                    // top of 50 and is skipped.
                    if (rect.top == 0 && rect.bottom == videoHeight) {
                        // The first fully visible row from the top wins; startPlay does nothing if
                        // that row is already playing.
                        startPlay(viewHolder.adapterPosition)
                        hasVideoView = true
                        break
                    }
                }
            }
        }
        // With no row fully visible, the current video is stopped.
        if (!hasVideoView) {
            Log.d("jorin", "not has video view")
            releasePlayer()
        }
    }
}
