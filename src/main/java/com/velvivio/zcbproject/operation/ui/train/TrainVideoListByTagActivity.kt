/*
 * Shows a vertically paged, auto-playing feed of videos for one tag. The videos are fetched a page
 * at a time through pageVideoContents, and comments use business type 12. initViews sets up the
 * pager, the adapter, a single shared VideoView, the preload proxy and retryView. startPlayAt then
 * moves that one player into whichever page is selected. items, pageNo and hasMore form the paging
 * state. loadNextPage advances it when the user swipes forward to the second-to-last item, and
 * onRetry and a LoginSuccessEvent reset it and reload from page 1.
 */
package com.velvivio.zcbproject.operation.ui.train

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.dueeeke.videoplayer.player.VideoView
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.config.AppConfig
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.PageDto
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.event.LoginSuccessEvent
import com.velvivio.lbpet.base.model.CommentReplyModel
import com.velvivio.lbpet.base.model.LifeContentConditionModel
import com.velvivio.lbpet.base.model.PagingModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.WallPaperUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.dialogs.CommentDialog
import com.velvivio.lbpet.component.shortvideo.proxy.VideoProxyManager
import com.velvivio.lbpet.component.shortvideo.utils.ViewUtils
import com.velvivio.lbpet.component.shortvideo.widget.TikTokController
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.TikTokPagerAdapter
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewHelper
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_activity_content_video_detail.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/train_video_list")
class TrainVideoListByTagActivity : CommBaseActivity() {

    /**
     * Set to this activity in initViews and used for the API factory, the proxy manager and login
     * routing.
     */
    private lateinit var context: Context
    /**
     * Filled by ARouter.inject from the "pushId" extra, then passed to WallPaperUtils.reportPush
     * at the end of initViews.
     */
    var pushId: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_content_video_detail
    }

    /**
     * Read from the "id" extra and 0 when that extra is absent. It is sent as an Int in the query
     * condition.
     */
    private var tagId: Long = 0
    /**
     * Holds the page number the server last reported. loadNextPage requests pageNo + 1.
     */
    protected var pageNo: Int = 0
    private val pageSize: Int = 10
    /**
     * Stays true until a page comes back with no items. After that, loadNextPage returns early.
     */
    var hasMore: Boolean = true
    /**
     * Index of the item that now holds videoView. shareVideo and openComment read the item at this
     * index.
     */
    private var currentPosition: Int = 0
    /**
     * One player shared by all pages. startPlayAt detaches it and re-adds it inside the selected
     * page's container.
     */
    private var videoView: VideoView<*>? = null
    val items: MutableList<ContentDto> = mutableListOf()
    private var adapter: TikTokPagerAdapter? = null
    private var proxyCache: VideoProxyManager? = null
    private var controller: TikTokController? = null
    /**
     * openComment sets this so the next onPause skips pausing. onPause clears it again, and onStop
     * still pauses.
     */
    private var resumeSuppressed = false
    var commentDialog: CommentDialog? = null
    /**
     * Hint text view of the retry helper's bound state layout, captured in onBindView. It stays
     * null until a state view is bound.
     */
    var hintView: TextView? = null


    override fun initViews() {
        // Injection runs first so that pushId holds the extra before reportPush is called at the
        // end of this method.
        ARouter.getInstance().inject(this)
        context = this
        tagId = intent.getLongExtra("id", 0)
        EventBus.getDefault().register(this)
        swipeBackLayout.setEdgeSize(0)
        setGestureEnabled(false)
        initViewPager()
        initPlayer()
        // Assigned after the page-change listener is installed. The listener dereferences
        // proxyCache with !!, so it must be set before the first scroll event.
        proxyCache = VideoProxyManager.getInstance(context)
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("")
        // The share icon is configured below, but the right slot of the title bar is hidden here.
        findViewById<CustomTitleBar>(R.id.titleBar).setRightVisibility(View.GONE)
        findViewById<CustomTitleBar>(R.id.titleBar).setRightIcon(
            R.mipmap.icon_white_share,
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    shareVideo()
                }
            })
        // retryView overlays the pager. A click on the bound state view calls onRetry, which
        // reloads from page 1.
        retryView = RetryViewHelper.attach(findViewById(R.id.mViewPager),
            object : RetryViewCallback() {

                override fun onBindView(retryView: View) {
                    super.onBindView(retryView)
                    retryView.setOnClickListener {
                        onRetry()
                    }
                    val ivIcon = retryView.findViewById<ImageView>(R.id.ivIcon)
                    ivIcon?.visibility = View.GONE
                    hintView = retryView.findViewById(R.id.tvHint)
                }

                override fun getLoadingLayoutId(): Int {
                    return com.velvivio.lbpet.base.R.layout.base_loading
                }

                override fun getErrorLayoutId(): Int {
                    return com.velvivio.lbpet.base.R.layout.base_error_retry
                }

                override fun getEmptyLayoutId(): Int {
                    return com.velvivio.lbpet.base.R.layout.base_empty
                }
            })

        WallPaperUtils.reportPush(pushId, this)


    }

    // pageNo 0 means no page has loaded yet, so loadNextPage requests page 1. hasMore is reset so
    // a list that had reached its end loads again.
    override fun onRetry() {
        // Items are cleared and the adapter notified before reloading, so the pager drops pages
        // from the old list.
        items.clear()
        adapter?.notifyDataSetChanged()
        hasMore = true
        pageNo = 0
        loadData()
    }

    override fun loadData() {
        loadNextPage()
    }


    private fun initPlayer() {
        // Builds one looping player with a TikTokController. startPlayAt later attaches the
        // controller component of the chosen page.
        videoView = VideoView<Any>(this)
        videoView?.setLooping(true)

        videoView?.setScreenScaleType(0)
        controller = TikTokController(this)
        videoView?.setVideoController(controller)
    }

    private fun initViewPager() {
        // Four pages on each side of the current one stay attached, so startPlayAt can usually
        // find the selected page among the pager's children.
        mViewPager.setOffscreenPageLimit(4)
        initAdapter()
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER)

        mViewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // mCurItem records the pager item when the last drag began. onPageSelected compares
            // against it to detect forward swipes.
            var mCurItem: Int = 0
            var mScrollingBackward: Boolean = false

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // Example: dragging back from item 3 reports position 2, which is less than 3, so
                // mScrollingBackward becomes true. That flag sets the preload direction in
                // onPageScrollStateChanged.
                if (position == mCurItem) {
                    mScrollingBackward = false
                    return
                }
                mScrollingBackward = position < mCurItem
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Logger.log("position:" + position)
                // Selecting the page that is already playing does nothing.
                if (position == currentPosition) return
                startPlayAt(position)
                Logger.log(" position:" + position + " mCurItem:" + mCurItem)
                // Example: with 10 items loaded, a forward swipe that selects index 8 requests the
                // next page.
                if (position > mCurItem) {
                    if (position == items.size - 2) {
                        loadNextPage()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager.currentItem
                }
                // Preload neighbouring videos only while the pager is at rest
                if (state == ViewPager.SCROLL_STATE_IDLE)
                    proxyCache!!.resumePreload(currentPosition, mScrollingBackward)
                else
                    proxyCache!!.pausePreload(currentPosition, mScrollingBackward)
            }
        })
    }

    private fun initAdapter() {
        // The adapter holds the same items list, so every change to items needs
        // notifyDataSetChanged afterwards.
        adapter = TikTokPagerAdapter(items)
        adapter!!.setListener(object : TikTokPagerAdapter.TikTokActionListener {
            // The adapter's share callback opens the separate comment screen, and its comment
            // callback opens the in-page dialog.
            override fun onShareClick() {
                openComment()
            }

            override fun onCommentClick(item: ContentDto) {
                showCommentDialog(item)
            }
        })
        mViewPager.setAdapter(adapter)

    }

    private fun showCommentDialog(dto:ContentDto) {
        // The dialog is built once and reused; the send listener is set on every show, so it posts
        // to the video tapped. The input is cleared on every show.
        if(commentDialog==null){
            commentDialog = CommentDialog(this)
        }
            commentDialog?.setOnSendListener(object : CommentDialog.OnSendListener {
                override fun onSend(content: String) {
                    // Login is checked first, so a logged-out user goes to login even with text
                    // entered. Empty text while logged in only shows a toast.
                    if (CommonUtils.isLoggedIn()) {
                        if (StringUtils.isNotEmpty(content)) {
                            postComment(content, dto)
                        } else {
                            ToastUtils.showToastInternal("请输入内容")
                        }
                    } else {
                        AccountRouter.toLogin(context)
                    }
                }
            })
        commentDialog?.show()
        commentDialog?.clearInput()
    }

    private fun startPlayAt(position: Int) {
        // Only attached pages are children. If no child's holder matches the position, nothing
        // changes and currentPosition keeps its old value.
        val childCount: Int = mViewPager.childCount
        for (index in 0 until childCount) {
            val itemView = mViewPager.getChildAt(index) as View
            val holder = itemView.tag as TikTokPagerAdapter.TikTokViewHolder
            if (holder.position == position) {
                // The player is released and removed from its old page before it gets the new URL.
                videoView?.release()
                ViewUtils.removeFromParent(videoView)
                val item = items[position]
                var proxyUrl = proxyCache?.getProxyUrl(item.videoUrl)
                com.dueeeke.videoplayer.util.L.i("startPlay: position: $position  url: $proxyUrl")
                videoView?.setUrl(proxyUrl)
                controller?.addControlComponent(holder.tikTokView, true)
                // Index 0 adds the video below the page's other child views, so the controller
                // overlay stays on top.
                holder.container.addView(videoView, 0)
                videoView?.start()
                currentPosition = position
                break
            }
        }
    }

    /**
     * onStart and onResume both resume the player. Pausing happens in onPause unless
     * resumeSuppressed is set, and always happens in onStop.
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
        if (null != videoView && !resumeSuppressed) {
            videoView?.pause()
        }
        resumeSuppressed = false
    }


    override fun onStop() {
        super.onStop()
        videoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player, leaves EventBus if registered, and releases the preload proxy.
        videoView?.release()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this@TrainVideoListByTagActivity)
        proxyCache!!.release()
    }

    override fun onBackPressed() {
        // The player's own back handling runs first. The activity closes only when videoView is
        // null or its onBackPressed returns false.
        if (videoView == null || !videoView?.onBackPressed()!!) {
            super.onBackPressed()
        }
    }


    fun shareVideo() {
        var lifeContent: ContentDto? = null
        // Shares a link made from AppConfig.H5_BASE_URL and the current item's id. It returns
        // without sharing when currentPosition is outside items.
        if (currentPosition >= 0 && currentPosition < items.size) {
            lifeContent = items[currentPosition]
        }
        lifeContent ?: return
        ShareHelper.getInstance()
            .shareWithUrl(
                this,
                lifeContent.title,
                AppConfig.H5_BASE_URL + "/#/info/video?id="
                        + lifeContent.id, lifeContent.coverUrlSmall, lifeContent.content
            )
    }

    /**
     * Resolves the "/operation/video_comment" route to its Activity class and starts it for a
     * result with request code 111. It passes the current item's id and comment type 12.
     * resumeSuppressed keeps the video playing through the onPause that follows.
     */
    fun openComment() {
        val id = items[currentPosition].id
        resumeSuppressed = true
        val postcard = ARouter.getInstance().build("/operation/video_comment")
        LogisticsCenter.completion(postcard)
        val target = postcard.destination
        val intent = Intent(this, target)
        intent.putExtra("businessId", id)
        intent.putExtra("commentType", 12)
        startActivityForResult(intent, 111)
    }

    fun postComment(content:String, lifeContent:ContentDto) {
        val model = CommentReplyModel()
        model.businessId = lifeContent.id
        model.businessType = 12
        // A null parentId makes this a top-level comment. userId falls back to 0 when the stored
        // id is missing or not numeric.
        model.parentId = null
        model.content = content
        model.userId = LocalData.getLoginUser().userId?.toLongOrNull() ?: 0

        ApiServiceFactory.create(this).addCommentReply(model, object : RestCallback<String>() {
            override fun onSuccess(data: String?) {
                onCommentPosted(data)
            }

            private fun onCommentPosted(s: String?) {
                // On a non-null reply, the dialog closes, its hint resets, the keyboard hides and
                // the local comment count rises by one. The page then redraws without refetching.
                if (null != s) {
                    commentDialog?.dismiss()
                    commentDialog?.setHint("请说点什么")
                    WallPaperUtils.hideKeyboard(this@TrainVideoListByTagActivity)
                    lifeContent.commentCount = lifeContent.commentCount+1
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onError(code: String?, message: String?) {
                super.onError(code, message)

            }
        })
    }

    private fun loadNextPage() {
        if (!hasMore) {
            Logger.log("没人更多数据了 page:" + pageNo)
            return
        }
        val pagingModel = PagingModel<LifeContentConditionModel, Void>()
        pagingModel.pageSize = pageSize
        // A negative pageNo is clamped to 0, so the request never asks for a page below 1.
        if (pageNo < 0) pageNo = 0
        pagingModel.pageNo = pageNo + 1
        val condition = LifeContentConditionModel()
        condition.tagId = tagId.toInt()
        pagingModel.setCondition(condition)

        // The loading state covers the pager on every page request, later pages included.
        retryView.showLoading()
        ApiServiceFactory.create(context)
            .pageVideoContents(pagingModel, object : RestCallback<PageDto<ContentDto>>() {
                override fun onSuccess(data: PageDto<ContentDto>?) {
                    onPageLoaded(data)
                }

                private fun onPageLoaded(dto: PageDto<ContentDto>?) {
                    // A null body shows the error hint but leaves items and the paging state
                    // untouched.
                    if (null != dto) {
                        retryView.showContent()
                    } else {
                        retryView.showError()
                        hintView?.text = "加载失败"
                    }
                    if (null != dto && dto.content != null) {
                        items.addAll(dto.content!!)
                        // Example: page 2 with 10 items sets pageNo to 2 and keeps hasMore true.
                        // An empty page 3 then sets pageNo to 3 and hasMore to false.
                        pageNo = dto!!.pageNo
                        hasMore = dto!!.content!!.isNotEmpty()
                        adapter?.notifyDataSetChanged()
                        // Autoplay starts only after page 1 loads, at position 0 and 100 ms after
                        // the adapter refresh. Later pages only extend the list.
                        if (pageNo == 1) {
                            val currPos = 0
                            mViewPager.postDelayed(object : Runnable {
                                override fun run() {
                                    if (currPos == 0) {
                                        startPlayAt(0)
                                    } else {
                                        mViewPager.setCurrentItem(currPos)
                                    }
                                }
                            }, 100)
                        }
                    }
                }

                override fun onError(code: String?, message: String?) {
                    super.onError(code, message)
                    retryView.showError()
                    // Error code "12200" gets its own hint text and a different back icon. Any
                    // other code shows the generic failure hint.
                    if ("12200" == code) {
                        hintView?.text = "已被删除"
                        findViewById<CustomTitleBar>(R.id.titleBar).setBackImgRes(R.mipmap.nav_back_icon)
                    } else {
                        hintView?.text = "加载失败"
                    }
                }

            })
    }

    /**
     * Runs on the main thread after a login succeeds and reloads the list from page 1, dropping
     * what was loaded.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: LoginSuccessEvent) {
        onRetry()
    }


}
