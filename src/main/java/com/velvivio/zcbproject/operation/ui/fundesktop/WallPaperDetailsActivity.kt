/*
 * Shows a vertically paged feed of video wallpapers, starting from one wallpaper requested by id
 * and followed by paged lists filtered by the same tagId and id. The detail request puts its item
 * at index 0 of wallPapers, starts playback there, then asks for the first list page; each later
 * page is requested when the user pages forward to the second-to-last item. One VideoView is moved
 * into whichever page is selected, so only one video plays at a time. The proxy manager's
 * preloading is paused while the pager moves and resumed when it settles, and lifecycle callbacks
 * pause, resume and release the shared player.
 */
package com.velvivio.zcbproject.operation.ui.fundesktop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.constants.Constants
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.dto.WallPaperSliderDto
import com.velvivio.lbpet.base.router.ClassRouter
import com.velvivio.lbpet.base.model.IdCollectModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.model.funDesktopWallPaperListModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.WallPaperUtils
import com.velvivio.lbpet.base.widgets.dialog.WallPaperSaveDialog
import com.velvivio.lbpet.component.shortvideo.proxy.VideoProxyManager
import com.velvivio.lbpet.component.shortvideo.utils.ViewUtils
import com.velvivio.lbpet.component.shortvideo.widget.TikTokController
import com.velvivio.lbpet.component.shortvideo.widget.VerticalViewPager
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewHelper
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/wallpaper_details")
class WallPaperDetailsActivity : CommBaseActivity() {
    @JvmField
    var pushId: Long = 0

    @JvmField
    var id = 0

    @JvmField
    var tagId = 0
    /**
     * The single player reused for every page; startPlay detaches it from the old page and adds it
     * to the new one.
     */
    private var videoView: VideoView<*>? = null
    /**
     * Index of the page whose video is playing, updated only after startPlay finds a matching
     * child view.
     */
    private var currentPosition = 0
    private var adapter: WallPaperTiktokAdapter? = null
    private var shortVideoManager: VideoProxyManager? = null
    private var tikTokController: TikTokController? = null
    /**
     * Created lazily by showSaveDialog and reused, so listeners and messages are set on the same
     * instance each time.
     */
    var saveDialog: WallPaperSaveDialog? = null
        private set
    private lateinit var context: Context
    /**
     * Last list page number returned by the server; requests always ask for pageNo + 1, so the
     * first request is for page 1.
     */
    protected var pageNo = 0
    private var pageSize = 10

    /**
     * 需要播放数据
     */
    val wallPapers: MutableList<WallPaperSliderDto> = ArrayList()
    var hasMore = true
    /**
     * When true, the next onPause leaves playback running; onPause then clears it, so only one
     * pause is skipped.
     */
    private var skipPause = false
    override fun getLayoutId(): Int =
        R.layout.operation_activity_wallpaper_details_layout

    override fun initView() {
        // Injection must come first so pushId, id and tagId hold the Intent values before
        // reportPush and the detail request read them.
        ARouter.getInstance().inject(this)
        context = this
        swipeBackLayout.setEdgeSize(0)
        findViewById<CustomTitleBar>(R.id.titleBar).setRightImageViewVisility(View.GONE)
        findViewById<CustomTitleBar>(R.id.titleBar).setBack(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        findViewById<View>(android.R.id.content).fitsSystemWindows = false
        initViewPager()
        initVideoView()
        shortVideoManager = VideoProxyManager.getInstance(context)
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("")
        findViewById<CustomTitleBar>(R.id.titleBar).setDividerVisibility(View.GONE)
        // The retry helper wraps the pager, swapping it for loading, error or empty layouts;
        // tapping the error view calls onRetry.
        retryView = RetryViewHelper.create(findViewById<VerticalViewPager>(R.id.mViewPager), object : RetryViewCallback() {
            override fun onBindView(retryView: View) {
                super.onBindView(retryView)
                retryView.setOnClickListener(View.OnClickListener { onRetry() })
                val view = retryView.findViewById<ImageView>(R.id.ivIcon)
                view?.visibility = View.GONE
                // Kept so the error callbacks can change the hint text; until a layout is bound it
                // stays null and those ?. writes do nothing.
                titleTextView = retryView.findViewById(R.id.tvHint)
            }

            override fun getLoadingLayoutId(): Int =
                com.velvivio.lbpet.base.R.layout.base_loading
            override fun getErrorLayoutId(): Int =
                com.velvivio.lbpet.base.R.layout.base_error_retry
            override fun getEmptyLayoutId(): Int =
                com.velvivio.lbpet.base.R.layout.base_empty
        })
        WallPaperUtils.reportPush(pushId, context)
        // Must follow initViewPager, which creates the adapter; called earlier, adapter would be
        // null and the listener silently never set.
        adapter?.setOnItemClickListener { url: String ->
            VideoWallPaperService.applyAsLiveWallpaper(
                this@WallPaperDetailsActivity,
                url
            )
        }
    }

    override fun onRetry() {
        // Clearing first lets the reloaded detail land at index 0 again, where the delayed
        // startPlay(0) expects it.
        wallPapers.clear()
        loadData()
    }

    override fun loadData() {
        loadWallPaperDetail()
    }

    private fun initVideoView() {
        videoView = VideoView<AbstractPlayer>(context)
        videoView?.setLooping(true)
        videoView?.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP)
        tikTokController = TikTokController(context)
        videoView?.setVideoController(tikTokController)
    }

    var titleTextView: TextView? = null

    //显示视频已保存的提示框
    fun showSaveDialog() {
        if (saveDialog == null) {
            saveDialog = WallPaperSaveDialog(this)
        }
        // Guards against stacking a second show on a visible dialog and against showing it on a
        // destroyed activity, which would fail.
        if (!saveDialog!!.isShowing && !isDestroyed) {
            saveDialog?.show()
            saveDialog?.setMessage("视频已经保存到我的相册")
            saveDialog?.toSetting(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ClassRouter.openUrl(Constants.WALLPAPERS_ETTINGH5, context, 0L)
                    saveDialog?.dismiss()
                }
            })
            // Moving the pager one page forward fires onPageSelected, which starts the next video
            // and may request more pages.
            saveDialog?.tomoreWallPaper(object : View.OnClickListener {
                override fun onClick(v: View) {
                    findViewById<VerticalViewPager>(R.id.mViewPager)
                        .setCurrentItem(currentPosition + 1, true)
                    saveDialog?.dismiss()
                }
            })
        }
    }

    private fun initViewPager() {
        // Keeps up to four pages on each side attached, so startPlay can find the selected page
        // among the pager's children.
        findViewById<VerticalViewPager>(R.id.mViewPager).offscreenPageLimit = 4
        adapter = WallPaperTiktokAdapter(wallPapers)
        findViewById<VerticalViewPager>(R.id.mViewPager).adapter = adapter
        findViewById<VerticalViewPager>(R.id.mViewPager).setOverScrollMode(View.OVER_SCROLL_NEVER)
        findViewById<VerticalViewPager>(R.id.mViewPager).setOnPageChangeListener(object :
                ViewPager.SimpleOnPageChangeListener() {
                /**
                 * 用于记录上次 item 的 position
                 */
                private var lastItem = 0

                /**
                 * 滚动方向
                 */
                private var scrollBackward = false
                // lastItem is captured when a drag starts; a reported position below it means the
                // user is moving to an earlier page, e.g. dragging back from item 3 reports
                // position 2.
                override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
                    super.onPageScrolled(position, offset, offsetPixels)
                    if (position == lastItem) {
                        scrollBackward = false
                        return
                    }
                    scrollBackward = position < lastItem
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    Logger.info("position:$position")
                    // Prevents restarting the video that is already playing when the pager
                    // reselects the current page.
                    if (position == currentPosition) {
                        return
                    }
                    startPlay(position)
                    Logger.info(" position:$position mCurItem:$lastItem")
                    // Only forward moves prefetch: with 11 items, reaching position 9 requests the
                    // next page before the last item is shown.
                    if (position > lastItem) {
                        if (position == wallPapers!!.size - 2) {
                            loadMoreWallPapers()
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    // Recording the item at drag start gives onPageScrolled and onPageSelected a
                    // fixed reference for the direction of this gesture.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        lastItem = findViewById<VerticalViewPager>(R.id.mViewPager).currentItem
                    }
                    // Preloading competes with the visible video, so it runs only while the pager
                    // is idle and is paused during dragging and settling.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        shortVideoManager!!.resumePreload(currentPosition, scrollBackward)
                    } else {
                        shortVideoManager!!.pausePreload(currentPosition, scrollBackward)
                    }
                }
            })
    }

    private fun startPlay(position: Int) {
        // Pages are matched by the position stored in each child's ViewHolder tag, not by child
        // index, because the pager's child order need not follow adapter order.
        val childCount = findViewById<VerticalViewPager>(R.id.mViewPager).childCount
        for (i in 0 until childCount) {
            val view = findViewById<VerticalViewPager>(R.id.mViewPager).getChildAt(i)
            val holder = view.tag as WallPaperTiktokAdapter.ViewHolder
            val p = holder.position
            // If no attached child has this position, nothing is played and currentPosition keeps
            // its old value.
            if (p != position) {
                continue
            }
            // 释放之前的视频
            videoView?.release()
            // 移除 videoView，因为要复用它
            ViewUtils.removeFromParent(videoView)
            val wallPaper = wallPapers!![position]
            // Playback goes through the proxy URL so the proxy manager can serve cached or
            // preloaded data for pic1.
            val playUrl = shortVideoManager?.getProxyUrl(wallPaper.pic1)
            com.dueeeke.videoplayer.util.L.i("startPlay: position: $position  url: $playUrl")
            videoView?.setUrl(playUrl)
            // The page's own controller view is attached to the shared controller so it follows
            // this video's state.
            tikTokController?.addControlComponent(
                holder.controller as com.dueeeke.videoplayer.controller.IControlComponent?,
                true
            )
            // 把 videoView 添加到 ViewPager 当前条目布局里面
            holder.container.addView(videoView, 0)
            // 开始播放
            videoView?.start()
            currentPosition = position
            break
        }
    }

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
        // A null player or a pending skip leaves the video running through this pause.
        if (videoView != null && !skipPause) {
            videoView?.pause()
        }
        skipPause = false
    }

    override fun onStop() {
        super.onStop()
        videoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.release()
        // 释放播放器
        shortVideoManager!!.release()
    }

    override fun onBackPressed() {
        // The player gets the first chance to consume Back; only when it returns false does the
        // activity handle it.
        if (videoView != null && videoView?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    private fun loadWallPaperDetail() {
        val model = IdCollectModel()
        model.id = id
        retryView.showLoading()
        ApiServiceFactory.create(this).wallPaperDetail(model, object : RestCallback<WallPaperSliderDto?>() {
            override fun onSuccess(t: WallPaperSliderDto?) {
                onDetailLoaded(t)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                super.onError(errorCode, errorMessage)
                retryView.showError()
                // One server error code switches the hint to the deleted-wallpaper message and
                // changes the back icon; any other code shows the generic failure text.
                if ("12200" == errorCode) {
                    titleTextView?.text = "视频壁纸已被删除"
                    findViewById<CustomTitleBar>(R.id.titleBar).setBackImgRes(R.mipmap.nav_back_icon)
                } else {
                    titleTextView?.text = "视频壁纸视频加载失败"
                }
            }

            // A null body counts as an error; a non-null one shows the pager before the list is
            // filled.
            fun onDetailLoaded(wallPaper: WallPaperSliderDto?) {
                if (wallPaper != null) {
                    retryView.showContent()
                } else {
                    retryView.showError()
                    titleTextView?.text = "壁纸加载失败"
                }
                if (wallPaper != null) {
                    wallPapers.add(wallPaper)
                    adapter?.notifyDataSetChanged()
                    // startPlay scans the pager's children, which exist only after the pager lays
                    // out the new data, hence the 100 ms delay rather than a direct call.
                    findViewById<VerticalViewPager>(R.id.mViewPager)
                        .postDelayed(Runnable { startPlay(0) }, 100)
                    loadMoreWallPapers()
                }
            }
        })
    }

    private fun loadMoreWallPapers() {
        // Once hasMore is false, further page requests are skipped until a new activity instance
        // resets it.
        if (!hasMore) {
            Logger.info("没人更多数据了 page:$pageNo")
            return
        }
        val pagingModel = PagingModel<funDesktopWallPaperListModel, Void>()
        pagingModel.pageSize = pageSize
        // Clamps a negative page number so the next request never asks for a page below 1.
        if (pageNo < 0) pageNo = 0
        pagingModel.pageNo = pageNo + 1
        val condition = funDesktopWallPaperListModel()
        condition.tagId = tagId
        condition.category = 1
        condition.id = id
        pagingModel.condition = condition
        ApiServiceFactory.create(this)
            .wallPaperList(pagingModel, object : RestCallback<PageDto<WallPaperSliderDto>?>() {
                override fun onSuccess(t: PageDto<WallPaperSliderDto>?) {
                    onPageLoaded(t)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    super.onError(errorCode, errorMessage)
                    Logger.debug("WallPaperDetailsActivity ：$errorMessage")
                }

                fun onPageLoaded(page: PageDto<WallPaperSliderDto>?) {
                    // Null or empty responses change nothing, so pageNo stays put and the same
                    // page is requested on the next trigger.
                    if (page != null && page.content != null && page.content!!.size > 0) {
                        wallPapers.addAll(page.content!!)
                        pageNo = page.pageNo
                        hasMore = page.content!!.isNotEmpty()
                        adapter?.notifyDataSetChanged()
                    }
                }
            })
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 102 are handled: a cancelled result opens the save dialog,
        // a successful one shows a success toast, and other codes are ignored.
        if (requestCode == 102) {
            Logger.debug("返回code:  $resultCode")
            if (resultCode == Activity.RESULT_CANCELED) {
                showSaveDialog()
            } else if (resultCode == Activity.RESULT_OK) {
                ToastUtils.showToast("设置壁纸成功")
            }
        }
    }
}
