/*
 * Shows doctor course videos in a vertical pager, playing one at a time. It starts with a single
 * video fetched by id and can append pages of related videos. One VideoView is shared by all
 * pages: startPlay detaches it and reinserts it into the container of the page whose holder
 * position matches. Page selection drives playback and triggers the next page load near the end of
 * the list, and scroll state pauses or resumes preloading in VideoProxyManager. Comments are
 * posted from a reusable dialog or on a separate comment screen whose result updates the count,
 * and initData relies on retryView, adapter and videoView that initView creates.
 */
package com.velvivio.zcbproject.operation.ui.doctor

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.BaseUrls
import com.velvivio.lbpet.base.dto.DoctorCourseVideoInfoDto
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.model.CommentReplyModel
import com.velvivio.lbpet.base.model.IdCollectModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.model.SlideCourseVideoInSearchModel
import com.velvivio.lbpet.base.model.SlideCourseVideoModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.dialogs.CommentDialog
import com.velvivio.lbpet.component.shortvideo.proxy.VideoProxyManager
import com.velvivio.lbpet.component.shortvideo.utils.ViewUtils
import com.velvivio.lbpet.component.shortvideo.widget.TikTokController
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.content.VideoCommentActivity
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import cn.zalritra.restlib.RestCallback
import kotlinx.android.synthetic.main.operation_activity_content_video_detail.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * ARouter resolves this path to the activity, and openComment resolves its own route the same way.
 */
@Route(path = "/operation/content_doctor_video_detail")
class DoctorCourseVideoPlayActivity : CommBaseActivity() {

    /**
     * Filled from the "pushId" extra by the injector and passed to markSystemMessageRead; stays 0
     * when the extra is absent.
     */
    @JvmField
    var pushId: Long = 0

    /**
     * Used only as the doctorId condition in loadMoreFeedPage.
     */
    @JvmField
    var doctorId: Int = 0

    /**
     * Id of the first video: the detail request fetches it, and both paging queries send it as
     * their condition id.
     */
    @JvmField
    var videoId: Int = 0

    /**
     * The only player instance; pages never own a player, they only receive this one in their
     * container.
     */
    private var videoView: VideoView<*>? = null
    /**
     * Index in videoList of the page now playing, and the index that sharing, comments and
     * preloading act on; it starts at 0, the first loaded video.
     */
    private var curPosition = 0
    private var adapter: DoctorVideoAdapter? = null
    /**
     * Supplies proxy URLs for playback and controls preloading around curPosition; released in
     * onDestroy.
     */
    private var videoCacheProxy: VideoProxyManager? = null
    private var tikTokController: TikTokController? = null
    private lateinit var context: Context
    /**
     * Last page number the server reported as current; each page request asks for pageNo + 1.
     */
    protected var pageNo = 0
    private var pageSize = 10
    //视频列表
    val videoList = mutableListOf<DoctorCourseVideoInfoDto.Bean>()

    /**
     * Checked before every page request; once false, both loaders return without calling the
     * server.
     */
    var hasMore = true

    /**
     * Set by openComment so that only the next onPause leaves the video playing; onPause then
     * resets it.
     */
    private var commentOpened = false
    /**
     * Created on first use and kept, so later calls only show it again.
     */
    var commentDialog : CommentDialog? = null
    //当前要评论的视频
    private var commentItem : DoctorCourseVideoInfoDto.Bean? = null

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_content_video_detail
    }

    /**
     * Injection runs first so the extras are in the fields before anything reads them; the pager
     * and player are then built before the retry wrapper and share button.
     */
    override fun initView() {
        ARouter.getInstance().inject(this)
        context = this
        swipeBackLayout.setEdgeSize(0)
        setGestureEnabled(false)
        initViewPager()
        initVideoView()
        videoCacheProxy = VideoProxyManager.getInstance(context)

        videoId = intent.getIntExtra("id", 0)
        // A value of 1 makes the detail load also fetch the first page of related videos.
        showMore = intent.getIntExtra("key_showMore",0)

        titleBar.title = ""
        titleBar.setDividerVisibility(View.GONE)
        titleBar.setRightIcon(R.mipmap.icon_white_share, View.OnClickListener {
            shareVideo()
        })
        // The wrapper switches the pager area between loading, retry and empty layouts; tapping
        // the retry layout reloads, and hintView is kept so failures can set its text.
        retryView = RetryView.wrap(mViewPager,object : RetryViewCallback(){
            override fun onViewCreated(retryView: View) {
                super.onViewCreated(retryView)
                retryView.setOnClickListener{
                    onRetry()
                }
                val ivIcon : ImageView? = retryView.findViewById(R.id.ivIcon)
                ivIcon?.visibility = View.GONE
                hintView = retryView.findViewById(R.id.tvHint)
            }
            override fun getLoadingLayoutId(): Int {
                return com.velvivio.lbpet.base.R.layout.base_loading
            }

            override fun getRetryLayoutId(): Int {
                return com.velvivio.lbpet.base.R.layout.base_error_retry
            }

            override fun getEmptyLayoutId(): Int {
                return com.velvivio.lbpet.base.R.layout.base_empty
            }
        })
        // Runs with pushId 0 when the screen was not opened from a push extra.
        SystemMessageHelper.markSystemMessageRead(pushId, context)
    }

    /**
     * Clearing first makes the reloaded video index 0 again, which the delayed startPlay(0) relies
     * on.
     */
    override fun onRetry() {
        videoList.clear()
        initData()
    }

    override fun initData() {
        loadCourseVideo()
    }

    /**
     * The controller is attached once here; startPlay only swaps in the overlay component of each
     * page.
     */
    private fun  initVideoView(){
        videoView = VideoView<AbstractPlayer>(this)
        videoView!!.setLooping(true)
        videoView!!.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
        tikTokController = TikTokController(this)
        videoView!!.setVideoController(tikTokController)
    }

    private fun initViewPager(){
        // Keeping up to 4 pages on each side attached lets startPlay find the selected page among
        // the pager's children.
        mViewPager.offscreenPageLimit = 4
        adapter = DoctorVideoAdapter(videoList)
        adapter?.run {
            setListener(object : DoctorVideoAdapter.OnVideoActionListener{
                override fun onCommentClick(item: DoctorCourseVideoInfoDto.Bean) {
                    showCommentDialog(item)
                }

                override fun onMoreClick() {
                    openComment()
                }
            })
        }
        mViewPager.adapter = adapter
        mViewPager.overScrollMode = View.OVER_SCROLL_NEVER
        mViewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // curItem is the page where the current drag began, and isReverse records whether the
            // scroll moves toward earlier pages.
            private var curItem = 0
            private var isReverse = false

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // Offsets on the starting page mean a forward scroll.
                if (position == curItem) {
                    isReverse = false
                    return
                }
                // Example: a drag that starts on page 3 and moves back reports position 2, so 2 <
                // 3 sets isReverse to true.
                isReverse = position < curItem
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Logger.info("position:$position")
                //如果是重复播放的位置，则不处理
                if (position == curPosition) {
                    return
                }
                startPlay(position)
                Logger.info(" position:" + position + " mCurItem:" + curItem)
                //如果是滑动到了下一页并且视频index为`videoList.size - 2`，则视为要预加载
                if (position > curItem) {
                    if (position == videoList.size - 2) {
                        // A non-empty searchLabel switches paging to the search endpoint;
                        // otherwise the feed endpoint filtered by doctor is used.
                        if (searchLabel.isNotEmpty()){
                            loadMoreSearchPage()
                        }else{
                            loadMoreFeedPage()
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Records the starting page for the direction check in onPageScrolled.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    curItem = mViewPager.currentItem
                }
                // Preloading runs only while the pager is idle and is paused while the user drags
                // or the pager settles, in both cases around curPosition in the last scroll
                // direction.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    videoCacheProxy!!.resumePreload(curPosition, isReverse)
                } else {
                    videoCacheProxy!!.pausePreload(curPosition, isReverse)
                }
            }
        })
    }

    /**
     * The dialog's send listener is created only once and captures the first item, so commentItem
     * is updated on every call to direct posts to the video tapped most recently.
     */
    private fun showCommentDialog(item: DoctorCourseVideoInfoDto.Bean){
        commentItem = item
        if (commentDialog == null) {
            commentDialog = CommentDialog(this@DoctorCourseVideoPlayActivity)
            commentDialog?.setOnSendListener{
                // A logged-out user is sent to login, and nothing is posted.
                if (!CommonUtils.isLoggedIn()) {
                    AccountRouter.navigateLogin(context)
                    return@setOnSendListener
                }
                if (StringUtils.isNotEmpty(it)) {
                    postComment(it, commentItem ?: item)
                } else {
                    ToastUtils.showToastInternal("请输入内容")
                }
            }
        }
        commentDialog?.show()
        commentDialog?.showSoftInput()
    }

    /**
     * Scans only attached children and expects each child's tag to be a VideoViewHolder, or the
     * cast throws; if no child has the position yet, nothing plays and curPosition stays the same.
     */
    private fun startPlay(position: Int){
        val childCount = mViewPager.childCount
        for (i in 0 until childCount) {
            val itemView = mViewPager.getChildAt(i)
            val holder = itemView.tag as DoctorVideoAdapter.VideoViewHolder
            if (holder.position == position) {
                // Releasing and detaching first stops the previous page's playback and frees the
                // view so it can be added to a new parent.
                videoView?.release()
                ViewUtils.removeFromParent(videoView)
                val url = videoCacheProxy?.getProxyUrl(videoList[position].src)
                com.dueeeke.videoplayer.util.L.i("startPlay: position: $position  url: $url")
                videoView?.setUrl(url)
                tikTokController?.addControlComponent(holder.tikTokView, true)
                // Index 0 puts the video beneath the page's other views, so any overlay in the
                // container stays on top.
                holder.container.addView(videoView, 0)
                videoView?.start()
                curPosition = position
                break
            }
        }
    }

    override fun onStart() {
        super.onStart()
        videoView?.resume()
    }

    override fun onResume() {
        super.onResume()
        // Resume is called from both onStart and onResume.
        videoView?.resume()

    }

    override fun onPause() {
        super.onPause()
        // Playback continues while the comment screen opened by openComment is in front.
        if (!commentOpened){
            videoView?.pause()
        }
        commentOpened = false
    }

    override fun onStop() {
        super.onStop()
        // Pauses regardless of commentOpened.
        videoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.release()
        videoCacheProxy!!.release()
    }

    override fun onBackPressed() {
        // The player handles back first; the activity closes only if the player does not consume
        // it.
        if (videoView == null || !videoView!!.onBackPressed()) {
            super.onBackPressed()
        }
    }

    fun shareVideo(){
        // Guards against an empty list before the first video loads.
        val video = if (curPosition >= 0 && curPosition < videoList.size) videoList[curPosition] else null
        if (video == null) {
            return
        }
        ShareHelper.getInstance().shareWithUrl(
            this,
            video.title,
            BaseUrls.mDevUrl+"/#/info/videoclass?id=" + video.id,
            video.poster,
            video.details
        )
    }

    var hintView : TextView? = null
    private var showMore = 0
    /**
     * Shows the loading layout, then fetches the single video by videoId; a null result shows the
     * retry layout with a failure hint.
     */
    private fun loadCourseVideo() {
        val model = IdCollectModel()
        model.id = videoId
        retryView.showLoading()
        ApiServiceFactory.create(this).fetchVideoById(model, object : RestCallback<DoctorCourseVideoInfoDto.Bean>() {
            override fun onSuccess(result: DoctorCourseVideoInfoDto.Bean?) {
                onDetailLoaded(result)
            }

            fun onDetailLoaded(data: DoctorCourseVideoInfoDto.Bean?) {
                if (data != null) {
                    retryView.showContent()
                } else {
                    retryView.showRetry()
                    hintView?.text = "课程视频加载失败"
                }
                data?.run {
                    videoList.add(this)
                    adapter?.notifyDataSetChanged()
                    // The delay gives the pager time to attach the new page so that startPlay can
                    // find its holder.
                    mViewPager.postDelayed(Runnable { startPlay(0) }, 100)
                    if (showMore==1){
                        if (searchLabel.isNotEmpty()){
                            loadMoreSearchPage()
                        }else{
                            loadMoreFeedPage()
                        }
                    }
                }
            }

            override fun onError(code: String?, message: String?) {
                super.onError(code, message)
                retryView.showRetry()
                // This error code gets its own hint text and a different back icon; every other
                // error shows the generic failure text.
                if ("12200" == code) {
                    hintView?.text = "课程视频已被删除"
                    titleBar.setBackImgRes(R.mipmap.nav_back_icon)
                }else{
                    hintView?.text = "课程视频加载失败"
                }
            }
        })
    }

    /**
     * Injected from the "searchLabel" extra; it stays empty when the extra is absent.
     */
    @JvmField
    var searchLabel : String = ""

    /**
     * Asks for the page after pageNo, using the current video id and searchLabel as secondLabel; a
     * negative pageNo is clamped so the first request is page 1.
     */
    private fun loadMoreSearchPage() {
        if (!hasMore) {
            Logger.info("没人更多数据了 page:$pageNo")
            return
        }
        val model = PagingModel<SlideCourseVideoInSearchModel, Void>()
        model.pageSize = pageSize
        if (pageNo < 0) {
            pageNo = 0
        }
        model.pageNo = pageNo + 1
        val feed = SlideCourseVideoInSearchModel()
        feed.id = videoId
        feed.secondLabel = searchLabel
        model.condition = feed
        ApiServiceFactory.create(this).pageSearchSlideVideos(model, object : RestCallback<DoctorCourseVideoInfoDto>() {
            override fun onSuccess(result: DoctorCourseVideoInfoDto?) {
                onPageLoaded(result)
            }

            // Errors are only logged and pageNo is not advanced, so the next trigger requests the
            // same page again.
            override fun onError(code: String?, message: String?) {
                super.onError(code, message)
                Logger.error("滑动视频搜索错误提示：$message")
            }

            // Non-empty records are appended, and pageNo takes the server's current value; for
            // example, a response with current 2 makes the next request ask for page 3, while
            // empty or null records change nothing.
            fun onPageLoaded(data: DoctorCourseVideoInfoDto?) {
                data?.run {
                    records?.run {
                        if (size > 0) {
                            videoList.addAll(this)
                            pageNo = current
                            hasMore = isNotEmpty()
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }

    /**
     * Works like loadMoreSearchPage, but filters by video id and doctorId, both sent as Long.
     */
    private fun loadMoreFeedPage() {
        if (!hasMore) {
            Logger.info("没人更多数据了 page:$pageNo")
            return
        }
        val model = PagingModel<SlideCourseVideoModel, Void>()
        model.pageSize = pageSize
        if (pageNo < 0) {
            pageNo = 0
        }
        model.pageNo = pageNo + 1
        val feed = SlideCourseVideoModel()
        feed.id = videoId.toLong()
        feed.doctorId = doctorId.toLong()
        model.condition = feed
        ApiServiceFactory.create(this).pageSlideVideos(model, object : RestCallback<DoctorCourseVideoInfoDto>() {
            override fun onSuccess(result: DoctorCourseVideoInfoDto?) {
                onPageLoaded(result)
            }

            override fun onError(code: String?, message: String?) {
                super.onError(code, message)
                Logger.error("滑动视频非搜索错误提示：$message")
            }

            fun onPageLoaded(data: DoctorCourseVideoInfoDto?) {
                data?.run {
                    records?.run {
                        if (size > 0) {
                            videoList.addAll(this)
                            pageNo = current
                            hasMore = isNotEmpty()
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 111 matches the one used in openComment; the returned "total" replaces the
        // comment count of the current video, and a missing extra gives 0.
        if (requestCode == 111) {
            if (resultCode == VideoCommentActivity.getCode()){
                val commentCount = data?.getIntExtra("total", 0)?:0
                videoList[curPosition].commentCount = commentCount
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * LogisticsCenter.completion resolves the route's destination class so an explicit Intent can
     * be started for a result; commentType 11 matches the businessType used in postComment.
     */
    fun openComment() {
        val businessId = videoList[curPosition].id
        commentOpened = true
        val videoCommentPath = "/operation/video_comment"
        val postcard = ARouter.getInstance().build(videoCommentPath)
        LogisticsCenter.completion(postcard)
        val implClass = postcard.destination
        val intent = Intent(this, implClass)
        intent.putExtra("businessId", businessId.toLong())
        intent.putExtra("commentType", 11)
        startActivityForResult(intent, 111)
    }

    /**
     * A missing or non-numeric userId is sent as 0, and parentId null posts a top-level comment
     * rather than a reply.
     */
    fun postComment(content: String, item: DoctorCourseVideoInfoDto.Bean) {
        val model = CommentReplyModel()
        model.businessId = item.id.toLong()
        model.businessType = 11
        model.parentId = null
        model.content = content
        model.userId = LocalData.getLoginUser().userId?.toLongOrNull() ?: 0
        ApiServiceFactory.create(this@DoctorCourseVideoPlayActivity).addCommentReply(model, object : RestCallback<String>() {
            override fun onSuccess(result: String?) {
                onCommentPosted(result)
            }

            override fun onError(code: String?, message: String?) {
                super.onError(code, message)
            }

            // Only a non-null result counts as success: the input is cleared, the hint is reset,
            // and the count is raised locally without refetching. Errors go only to the base
            // callback.
            fun onCommentPosted(data: String?) {
                if(data != null){
                    commentDialog?.clearInput()
                    commentDialog?.setHint("请说点什么")
                    item.commentCount = item.commentCount+1
                    SystemMessageHelper.handleActivity(this@DoctorCourseVideoPlayActivity)
                    adapter?.notifyDataSetChanged()
                }
            }
        })
    }
}
