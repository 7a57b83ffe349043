/*
 * Shows one life-feed video and the videos paged after it in a vertical ViewPager, with a single
 * shared VideoView. initView reads the intent extras and builds the pager, player and retry view.
 * loadData then fetches the detail for contentId, puts it at index 0 and may append more pages
 * from pageVideoContents. Page changes move the player to the newly selected page and ask
 * VideoProxyManager to pause or resume preloading. The comment dialog and the comment activity
 * both update commentCount on the items in contentList, and they share businessType.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.dueeeke.videoplayer.player.VideoView
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.event.DeleteLifeContentEvent
import com.velvivio.lbpet.base.model.CommentReplyModel
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.LifeContentConditionModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.account.AccountRouter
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
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.TikTokPagerAdapter
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.operation_activity_content_video_detail.*
import com.alibaba.android.arouter.facade.annotation.Route

//宠物圈视频详情
@Route(path = "/operation/content_life_video_detail")
open class ContentVideoDetailActivity : CommBaseActivity() {
    override fun getLayoutId() = R.layout.operation_activity_content_video_detail

    /**
     * One player for the whole screen; playPosition detaches it from the old page and inserts it
     * into the selected page's container.
     */
    private var videoView: VideoView<*>? = null

    //当前播放的位置
    private var curPosition = 0

    /**
     * Backed by contentList itself, so each change to the list must be followed by
     * notifyDataSetChanged.
     */
    protected var adapter: TikTokPagerAdapter? = null

    private var videoProxy: VideoProxyManager? = null

    private var tikTokController: TikTokController? = null

    private lateinit var context: Context
    /**
     * Taken from the "id" intent extra; it is the detail to fetch and also the condition id for
     * the paged requests.
     */
    protected var contentId: Long = 0

    /**
     * Filled by ARouter.inject at the start of initView, before it is passed to
     * markSystemMessageRead.
     */
    @Autowired
    @JvmField
    var pushId = 0L

    //0全部列表，1往前看，2往后看
    private var showMore: Int = 0

    /**
     * Last page number the server returned; the next paged request asks for page + 1.
     */
    protected var page = 0
    private val pageSize = 10

    val contentList = mutableListOf<ContentDto>()
    /**
     * Shared by both load-more paths and set false once a page comes back empty, after which
     * neither path sends a request.
     */
    var hasMore = true

    /**
     * Set by openComment so that the next onPause leaves the video playing; onPause always clears
     * it.
     */
    private var commentOpened = false
    /**
     * The "ismy" extra picks the title-bar icon only; both icons open the same share menu, which
     * adds a delete button for your own content.
     */
    override fun initView() {
        ARouter.getInstance().inject(this)
        context = this
        swipeBackLayout.setEdgeSize(0)
        setGestureEnabled(false)
        initViewPager()
        initPlayer()
        videoProxy = VideoProxyManager.getInstance(context)
        contentId = intent.getLongExtra("id", 0)
        isMine = intent.getIntExtra("ismy", 0)
        showMore = intent.getIntExtra("key_showMore", 0)

        titleBar.setTitle("")
        titleBar.setRightVisibility(View.GONE)
        if (isMine == 1) {
            titleBar.setRightIcon(R.mipmap.common_more_right_white, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showMoreMenu()
                }

            })
        } else {
            titleBar.setRightIcon(R.mipmap.icon_white_share, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showMoreMenu()
                }

            })
        }

        // The loading, error and empty layouts cover the pager. statusView is only set once
        // onBindView runs, so the load callbacks write to it with safe calls.
        retryView = RetryView.attach(mViewPager, object : RetryViewCallback() {

            override fun getLoadingLayoutId(): Int {
                return com.velvivio.lbpet.base.R.layout.base_loading
            }

            override fun getErrorLayoutId(): Int {
                return com.velvivio.lbpet.base.R.layout.base_error_retry
            }

            override fun getEmptyLayoutId(): Int {
                return com.velvivio.lbpet.base.R.layout.base_empty
            }

            override fun onBindView(retryView: View) {
                super.onBindView(retryView)
                retryView.setOnClickListener { this@ContentVideoDetailActivity.onRetry() }
                val ivIcon =
                    retryView.findViewById<ImageView>(R.id.ivIcon)
                ivIcon?.visibility = View.GONE
                statusView = retryView.findViewById(R.id.tvHint)
            }

        })

        //标记私信为已读
        SystemMessageHelper.markSystemMessageRead(pushId, context)

    }

    var statusView: TextView? = null

    /**
     * Drops all loaded items and restarts paging from the detail request.
     */
    override fun onRetry() {
        contentList.clear()
        page = 0
        loadData()
    }

    override fun loadData() {
        loadContent()
    }

    private fun initPlayer() {
        // Built in code rather than in the layout, so it can be moved from page to page.
        videoView = VideoView<Any>(this)
        videoView?.setLooping(true)
        videoView?.setScreenScaleType(0)

        tikTokController = TikTokController(this)
        videoView?.setVideoController(tikTokController)
    }

    private fun initViewPager() {
        // Keeps up to four pages on each side attached. This matters because playPosition can only
        // find pages that are attached children.
        mViewPager.setOffscreenPageLimit(4)
        initAdapter()
        mViewPager.overScrollMode = View.OVER_SCROLL_NEVER
        mViewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            // Page that was current when the last drag began; it serves as the reference for
            // direction.
            private var curItem = 0

            private var isScrollingUp = false

            // While dragging forward, position equals curItem. While dragging back toward an
            // earlier page, position is curItem - 1, which marks the scroll as upward.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (position == curItem) {
                    isScrollingUp = false
                    return
                }
                isScrollingUp = position < curItem
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Logger.log("position:$position")
                // Re-selecting the page already playing does not restart it. Page 0 is started by
                // loadContent instead, because curPosition starts at 0.
                if (position == curPosition) return
                playPosition(position)
                Logger.log(" position:" + position + " mCurItem:" + curItem)
                // Prefetches when the user moves forward onto the second-to-last page. For
                // example, with 10 items, landing on index 8 from index 7 triggers
                // loadMoreNextPage.
                if (position > curItem && position == contentList.size - 2) {
                    //往后看
                    loadMoreNextPage()
                }


            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // The page is recorded at drag start so that onPageScrolled and onPageSelected
                // compare against where the gesture began.
                if (state == ViewPager.SCROLL_STATE_DRAGGING)
                    curItem = mViewPager.currentItem
                // Preloading pauses during drags and settling and resumes around curPosition once
                // the pager is idle.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    videoProxy!!.resumePreload(curPosition, isScrollingUp)
                } else {
                    videoProxy!!.pausePreload(curPosition, isScrollingUp)
                }
            }
        })
    }

    private fun initAdapter() {
        adapter = TikTokPagerAdapter(contentList)
        adapter?.setListener(object : TikTokPagerAdapter.TikTokActionListener {
            override fun onCommentClick(item: ContentDto) {
                showCommentDialog(item)
            }

            // The adapter's share callback opens the comment screen rather than the share menu.
            override fun onShareClick() {
                openComment()
            }
        })
        mViewPager.adapter = adapter
    }

    var commentDialog: CommentDialog? = null
    /**
     * The dialog is created once and reused. The send listener is replaced on every call, so a
     * send always targets the item the dialog was last opened for.
     */
    private fun showCommentDialog(dto: ContentDto) {
        if (commentDialog == null) {
            commentDialog = CommentDialog(this)
        }
        commentDialog?.setOnSendListener { contentStr ->
                if (!CommonUtils.isLoggedIn()) {
                    AccountRouter.instance.navigateLogin(context)
                } else if (StringUtils.isNotEmpty(contentStr)) {
                    sendComment(contentStr, dto)
                } else {
                    ToastUtils.showToastInternal("请输入内容")
                }
        }
        commentDialog?.show()
        commentDialog?.showSoftInput()

    }

    /**
     * 设置当前需要播放视频的位置
     *
     * @param position 需要播放的视频位置
     */
    protected fun playPosition(position: Int) {
        //找到需要播放的view，并移除VideoView，添加到该view中去
        val count = mViewPager.getChildCount()
        // Only attached children are searched, matched by their holder's position. If the target
        // page is not attached, nothing plays and curPosition keeps its old value. Every child's
        // tag must be a TikTokPagerAdapter.ViewHolder, or the cast throws.
        if (count > 0) {
            var i = 0
            while (i < count) {
                val itemView: View = mViewPager.getChildAt(i)
                val viewHolder = itemView.tag as TikTokPagerAdapter.TikTokViewHolder
                if (viewHolder.position == position) {
                    //停止上个视频的播放
                    videoView?.release()
                    ViewUtils.removeFromParent(videoView)
                    //从视频缓存中读取视频PlayUrl
                    val dto = contentList[position]
                    // The server URL is swapped for the proxy's URL, which lets cached or
                    // preloaded data be played.
                    val playUrl = videoProxy?.getProxyUrl(dto.videoUrl)
                    com.dueeeke.videoplayer.util.L.i(
                        "startPlay: " +
                                "position: " + position + "  url: " + playUrl
                    )
                    videoView?.setUrl(playUrl)
                    tikTokController?.addControlComponent(viewHolder.tikTokView, true)
                    // Index 0 places the player beneath the container's existing children, so the
                    // page overlay stays on top.
                    viewHolder.container.addView(videoView, 0)
                    videoView?.start()
                    curPosition = position
                    break
                }
                i++
            }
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
        // Skips the pause only once, for the onPause that follows openComment; onStop still
        // pauses.
        if (videoView != null && !commentOpened) {
            videoView?.pause()
        }
        commentOpened = false
    }

    override fun onStop() {
        super.onStop()
        videoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.release()
        videoProxy!!.release()
    }

    override fun onBackPressed() {
        // The activity closes only when there is no player or the player does not handle the back
        // press itself.
        if (videoView == null || !videoView?.onBackPressed()!!) {
            super.onBackPressed()
        }
    }

    private var isMine = 0
    fun showMoreMenu() {
        // Returns with no menu when nothing is loaded yet. This happens when curPosition is
        // outside contentList, for example before the detail arrives.
        var dto: ContentDto? =
            if (curPosition >= 0 && curPosition < contentList.size) contentList[curPosition] else null
        if (dto == null) return
        if (isMine == 1) {
            // The shared link is the base URL plus "/#/info/video?id=" and the item id; for id 42
            // it ends in "?id=42".
            ShareHelper.getInstance()
                .shareWithDeleteButton(
                    this, dto.title,
                    RegionUrls.mDevUrl + "/#/info/video?id=" + dto.id,
                    dto.coverUrlSmall,
                    dto.content,
                    { deleteContent() })
        } else {
            ShareHelper.getInstance()
                .shareWithUrl(
                    this, dto.title,
                    RegionUrls.mDevUrl + "/#/info/video?id=" + dto.id, dto.coverUrlSmall,
                    dto.content
                )
        }
    }


    private fun deleteContent() {
        val model = IdModel()
        // The delete request targets the item currently shown.
        val deletedId = contentList[curPosition].id
        model.id = deletedId
        ApiServiceFactory.create(this).deleteLifeContent(model, object : RestCallback<String>() {
            override fun onSuccess(o: String?) {
                onDeleted(o)
            }

            fun onDeleted(s: String?) {
                ToastUtils.showToastInternal("删除成功")
                // The screen closes first, and then DeleteLifeContentEvent tells subscribers which
                // id to remove.
                finish()
                EventBus.getDefault().post(DeleteLifeContentEvent(deletedId))
            }
        })
    }

    /**
     * Open so that subclasses can change how the first item is fetched; onRetry and loadData both
     * reach the server through here.
     */
    protected open fun loadContent() {
        val model = IdModel()
        model.id = contentId
        retryView.showLoading()
        ApiServiceFactory.create(this).getContentDetail(model, object : RestCallback<ContentDto>() {
            override fun onSuccess(o: ContentDto?) {
                onLoaded(o)
            }

            fun onLoaded(dto: ContentDto?) {
                // A null body counts as a failure and shows the same "load failed" hint as
                // onFailure.
                if (dto != null) {
                    retryView.showContent()
                } else {
                    retryView.showError()
                    statusView?.text = "动态加载失败"
                }
                if (dto != null) {
                    contentList.add(dto)
                    adapter?.notifyDataSetChanged()
                    // Playback waits 100 ms after notifyDataSetChanged because playPosition only
                    // finds pages already attached to the pager.
                    mViewPager.postDelayed(
                        {
                            playPosition(0)
                        },
                        100
                    )
                    // showMore 1 and 2 each trigger one extra page; 0 shows only the detail item.
                    if (showMore == 1) {
                        loadMorePrevPage()
                    } else if (showMore == 2) {
                        loadMoreNextPage()
                    }
                }
            }

            override fun onFailure(errCode: String?, errMsg: String?) {
                super.onFailure(errCode, errMsg)
                retryView.showError()
                // Only error code "12200" shows the deleted hint and switches the back icon. Every
                // other failure shows the generic load-failed text.
                if ("12200" == errCode) {
                    statusView?.text = "动态已被删除"
                    titleBar.setBackImgRes(R.mipmap.nav_back_icon)
                } else {
                    statusView?.text = "动态加载失败"
                }
            }
        })
    }

    /**
     * Requests page + 1, filtered by the business city and contentId, and appends the results to
     * the end of contentList.
     */
    private fun loadMoreNextPage() {
        if (!hasMore) {
            Logger.log("没人更多数据了 page:" + page)
            return
        }
        val pagingModel = PagingModel<LifeContentConditionModel, Void>()
        pagingModel.pageSize = pageSize
        // A negative page is clamped, so the first request is pageNo 1. If the server returns
        // pageNo 1, the next request asks for 2.
        if (page < 0) {
            page = 0
        }
        pagingModel.pageNo = page + 1
        var cityId = LocalData.businessCityDto.id
        // A city that is not open is sent as city 0. A negative id from LocalData stops the
        // request entirely.
        if (!LocalData.businessCityDto.isOpenCity) {
            cityId = 0
        }
        if (cityId < 0) {
            return
        }
        val condition = LifeContentConditionModel()
        condition.cityId = cityId
        condition.id = "" + contentId
        pagingModel.condition = condition
        ApiServiceFactory.create(this).pageVideoContents(pagingModel, object : RestCallback<PageDto<ContentDto>>() {
            override fun onSuccess(o: PageDto<ContentDto>?) {
                onPageLoaded(o)
            }

            fun onPageLoaded(dto: PageDto<ContentDto>?) {
                if (dto != null) {
                    if (dto.content != null) {
                        contentList.addAll(dto.content)
                        // The server's pageNo, not a local counter, drives the next request. An
                        // empty page sets hasMore false but is still applied.
                        page = dto.pageNo
                        hasMore = !dto.content.isEmpty()
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    /**
     * Sends the same request as loadMoreNextPage, also appends to the end of contentList, and
     * shares page and hasMore with it.
     */
    private fun loadMorePrevPage() {
        if (!hasMore) {
            Logger.log("没人更多数据了 page:" + page)
            return
        }
        val pagingModel = PagingModel<LifeContentConditionModel, Void>()
        pagingModel.pageSize = pageSize
        if (page < 0) {
            page = 0
        }
        // Starts from page + 1 just like the next-page path, so both directions step through the
        // same page sequence.
        pagingModel.pageNo = page + 1
        var cityId = LocalData.businessCityDto.id
        if (!LocalData.businessCityDto.isOpenCity) {
            cityId = 0
        }
        if (cityId < 0) {
            return
        }
        val condition = LifeContentConditionModel()
        condition.cityId = cityId
        condition.id = "" + contentId
        pagingModel.condition = condition
        ApiServiceFactory.create(this).pageVideoContents(pagingModel, object : RestCallback<PageDto<ContentDto>>() {
            override fun onSuccess(o: PageDto<ContentDto>?) {
                onPageLoaded(o)
            }

            fun onPageLoaded(dto: PageDto<ContentDto>?) {
                if (dto != null) {
                    if (dto.content != null) {
                        contentList.addAll(dto.content)
                        page = dto.pageNo
                        hasMore = !dto.content.isEmpty()
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    fun openComment() {
        // Uses the currently playing item, whose commentCount onActivityResult later overwrites.
        var id = contentList[curPosition].id
        commentOpened = true
        var postcard = ARouter.getInstance().build("/operation/video_comment")
        // Resolves the route's destination class so that an explicit Intent can be started for a
        // result with request code 111.
        LogisticsCenter.completion(postcard)
        var destination = postcard.destination
        var intent = Intent(this, destination)
        intent.putExtra("businessId", id)
        intent.putExtra("commentType", businessType)
        startActivityForResult(intent, 111)
    }

    /**
     * 2 unless a subclass overrides it; both the comment screen and sendComment send it as the
     * comment type.
     */
    protected open val businessType: Int
        protected get() = 2

    //更新评论数量
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with VideoCommentActivity's code updates the count. A missing "total" or
        // null data sets the count to 0.
        if (requestCode == 111 && resultCode == VideoCommentActivity.getCode()) {
            var num = data?.getIntExtra("total", 0) ?: 0
            contentList[curPosition].commentCount = num
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The comment is sent with no parent and applies to the item passed in, which is not
     * necessarily the one now playing.
     */
    fun sendComment(str: String, item: ContentDto) {
        val model = CommentReplyModel()
        model.businessId = item.id
        model.businessType = businessType
        model.parentId = null
        model.content = str
        // A missing or non-numeric user id is sent as 0.
        model.userId = LocalData.getLoginUser().userId?.toLongOrNull() ?: 0
        ApiServiceFactory.create(this).addCommentReply(model, object : RestCallback<String>() {
            override fun onSuccess(o: String?) {
                onCommentSent(o)
            }

            override fun onFailure(errCode: String?, errMsg: String?) {
                super.onFailure(errCode, errMsg)
            }

            fun onCommentSent(s: String?) {
                // Only a non-null response counts as success. The count is raised by one locally
                // rather than reloaded, and the input and hint are reset for the next comment.
                if (s != null) {
                    commentDialog?.clearInput()
                    commentDialog?.setHint("请说点什么")
                    item.commentCount = item.commentCount + 1

                    SystemMessageHelper.handleActivity(this@ContentVideoDetailActivity)
                    adapter?.notifyDataSetChanged()
                }
            }
        })
    }
}
