/*
 * Shows one image-and-text content item: an image carousel, the author and text block, an optional
 * store card, a like/collect/comment toolbar and a paged comment list. onShow reads the id and
 * ismy extras, registers with EventBus, wires the listeners and the comment list, and wraps the
 * refresh layout in a RetryView. initData then starts the detail request and the first comment
 * page; a successful detail binds the views and requests the store. The content field holds the
 * latest detail and stays null until that request succeeds, so handlers reach it through safe
 * calls. Like and collect change icons and counts on screen before their requests go out, and a
 * scroll listener swaps the top bar between transparent and white around the carousel's height.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.MerChanCommentDto
import com.velvivio.lbpet.base.dto.MerChanDetailDto
import com.velvivio.lbpet.base.event.DeleteLifeContentEvent
import com.velvivio.lbpet.base.event.LikeChangeEvent
import com.velvivio.lbpet.base.event.LoginSuccessEvent
import com.velvivio.lbpet.base.model.CommentReplyModel
import com.velvivio.lbpet.base.model.IdCollectModel
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.MerchantCommentModel
import com.velvivio.lbpet.base.model.OperateModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout
import com.velvivio.lbpet.base.widgets.ImgSwither
import com.velvivio.lbpet.base.widgets.TxtDetailLayout
import com.velvivio.lbpet.base.widgets.dialogs.CommentDialog
import com.velvivio.lbpet.component.shortvideo.widget.LoveLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.MerChanCommentAdapter
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.DensityUtil
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import de.greenrobot.event.EventBus
import de.greenrobot.event.ThreadMode
import de.greenrobot.event.Subscribe
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/content_life_image_detail")
class ContentImageDetailActivity : CommBaseActivity(), OnLoadMoreListener {
    /**
     * Carousel height in dp, set by bindContent from the first image's shape. The scroll listener
     * compares it with the scroll offset, also converted to dp. It stays 0 until a detail with
     * images is bound.
     */
    private var imageHeight = 0
    override fun getLayoutId(): Int =
        R.layout.operation_activity_content_image_detail

    /**
     * Filled by ARouter injection from the pushId extra, keeping 0 when absent, and passed to
     * markSystemMessageRead at the end of onShow.
     */
    @JvmField
    var pushId: Long = 0

    /**
     * Id from the id extra; the detail, comment, like, collect, share-count and delete requests
     * and the share URL all use it.
     */
    private var contentId: Long = 0
    private var isMine = 0 // 为 1 时分享面板带删除入口
    /**
     * Latest detail from the server, null until loadContentDetail succeeds; toggleLike and
     * toggleCollect change its status and count fields in place.
     */
    private var content: ContentDto? = null
    lateinit var adapter: MerChanCommentAdapter
    /**
     * Backing list handed to MerChanCommentAdapter, so pages appear by appending here and calling
     * notifyDataSetChanged; onRetry clears it.
     */
    val comments: MutableList<MerChanCommentDto.ContentBean> = ArrayList()
    /**
     * Paging state for the comment list: pageNo holds the last page requested, starting at 0, so
     * loadComments asks for pageNo + 1.
     */
    val commentModel = MerchantCommentModel()
    /**
     * Created on the first showCommentDialog call and reused afterwards; setHint calls made
     * through ?. before that do nothing.
     */
    var commentDialog: CommentDialog? = null
        private set
    private lateinit var mContext: Context
    /**
     * Hint text of the retry view's layout, captured in onViewCreated; the detail failure paths
     * write their message into it.
     */
    var titleView: TextView? = null
    /**
     * Comment total shown in the header and the toolbar. It is set from the list total and moves
     * by one when a top-level comment is posted or an item is deleted.
     */
    protected var commentCount = 0
    /**
     * The same business type is used for listing and posting comments, so new comments belong to
     * the list this screen loads.
     */
    private val commentBusinessType = 3
    /**
     * Order matters. Injection and mContext come first, isMine must be read before the top-right
     * icon is picked, and setupCommentList must run before anything touches the lateinit adapter.
     */
    override fun onShow() {
        ARouter.getInstance().inject(this)
        mContext = this
        contentId = this.intent.getLongExtra("id", 0)
        isMine = this.intent.getIntExtra("ismy", 0)
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.ivTopRight).setImageResource(topRightIcon)
        initListeners()
        setupCommentList()
        // RetryView wraps the refresh layout and swaps between loading, error, empty and real
        // content. The callback supplies the three layouts and adjusts the error view once it is
        // inflated; tapping that view reloads through onRetry.
        retryView = RetryView.attach(
            findViewById<SmartRefreshLayout>(R.id.freshlayout),
            object : RetryViewCallback() {
                override fun onViewCreated(retryView: View) {
                    super.onViewCreated(retryView)
                    retryView.setOnClickListener { onRetry() }
                    val imageView = retryView.findViewById<ImageView?>(R.id.ivIcon)
                    imageView?.visibility = View.GONE
                    titleView = retryView.findViewById(R.id.tvHint)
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

        SystemMessageHelper.markSystemMessageRead(pushId, mContext)
    }

    // 跟随变化的图标
    val topRightIcon: Int
        get() = if (isMine == 1) {
            // White icons sit on the transparent bar over the carousel. isMine 1 gives the more
            // icon, whose share panel carries a delete entry; any other value gives the plain
            // share icon.
            R.mipmap.common_more_right_white
        } else {
            R.mipmap.icon_white_share
        }

    /**
     * Gray counterparts shown once the scroll listener switches the top bar to white; same isMine
     * rule as topRightIcon.
     */
    val topRightIconGray: Int
        // 灰色图标
        get() = if (isMine == 1) {
            R.mipmap.common_more_right_gray
        } else {
            R.mipmap.icon_share
        }


    private fun initListeners() {
        findViewById<TxtDetailLayout>(R.id.txtDetailLayout).setTxtDetailLayout(object :
            TxtDetailLayout.TxtDetailListener {
            override fun onHeadClick() {
            }

            override fun onTopicClick() {
                content?.let {
                    // Operation-mode topics open the content life detail with 15 and the topic id;
                    // other topics open the topic post list with the topic's name and city.
                    if (it.isOperation) {
                        // 运营模式
                        OperationRouter.openContentLifeDetail(mContext, 15, it.topicId, 0)
                    } else {
                        // 话题模式
                        val topicName = it.topicName
                        OperationRouter.openTopicPostList(mContext, it.topicId, topicName, it.cityId)
                    }
                }
            }

            override fun onStoreClick() {
                // Falls back to 0 when the detail has not loaded.
                val merchantId = content?.merchantId ?: 0L
                OperationRouter.openMerchantDetail(merchantId, mContext)
            }
        })
        // 底部菜单
        findViewById<CommentToolbarLayout>(R.id.commentToolbar)
            .setCommentToolbarNoSentListener(object :
                CommentToolbarLayout.ToolbarActionListener {
                override fun onCommentClick() {
                    Logger.i("发送")
                    // Resetting parentId to 0 makes the dialog's send listener post a top-level
                    // comment rather than a reply to whatever was targeted last.
                    adapter.parentId = 0
                    adapter.replyingToChild = false
                    commentDialog?.setHint("请说点什么")
                    showCommentDialog()
                }

                override fun onLikeClick() {
                    val integer = content?.likeStatus

                    // Any status other than 1, including null before the detail loads, sends a
                    // like; only 1 sends an unlike. onCollectClick follows the same rule.
                    if (integer == null || integer != 1) {
                        toggleLike(1)
                    } else {
                        toggleLike(0)
                    }
                }

                override fun onCollectClick() {
                    val integer = content?.collectStatus
                    if (integer == null || integer != 1) {
                        toggleCollect(1)
                    } else {
                        toggleCollect(0)
                    }
                }

                override fun onCommentListClick() {
                    // visibleHeight is the screen height minus the toolbar, and s is the comment
                    // block's top measured from the visible top. The view scrolls only when that
                    // top sits 500px or less above the toolbar, or below it, and it lands the top
                    // 500px above the toolbar. Example: a 2000px screen with a 100px toolbar gives
                    // 1900; a top of 3000 at scrollY 500 gives s 2500 ≥ 1400, so it scrolls to
                    // 3000 - 1900 + 500 = 1600.
                    val visibleHeight = DensityUtils.getScreenHeight(mContext)
                        .toFloat() - findViewById<CommentToolbarLayout>(R.id.commentToolbar).measuredHeight
                    val llComment = findViewById<LinearLayout>(R.id.llComment)
                    val top = llComment.top
                    val scrollView = findViewById<NestedScrollView>(R.id.scrollView)
                    val scrollViewY = scrollView.scrollY
                    val s = top - scrollViewY
                    val i = 500
                    if (s >= visibleHeight - i) {
                        findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0,
                            (findViewById<LinearLayout>(R.id.llComment).top - visibleHeight).toInt() + i)
                    }
                }

                override fun onShareClick() {
                }
            })
        findViewById<ImgSwither>(R.id.imgSwither).setOnItemClickListener(object : ImgSwither.OnItemClickListener {
                override fun onItemDoubleClick(position: Int, event: MotionEvent) {
                    Logger.i("onItemDoubleClick " + position + " " + event)
                    // A heart is added only on DOWN or MOVE events at least 70ms after the last
                    // heart, so a moving finger gives at most one heart per 70ms. The like is sent
                    // only when the status is exactly 0, so a double tap never unlikes and does
                    // nothing while the detail is null.
                    val nowTime = System.currentTimeMillis()
                    // 爱心动画至少间隔 70ms
                    if ((event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE)
                        && nowTime - lastTapTime >= 70) {
                        lastTapTime = nowTime
                        findViewById<LoveLayout>(R.id.loveLayout).addLove(event)
                    }
                    val integer = content?.likeStatus
                    if (integer != null && integer == 0) {
                        toggleLike(1)
                    }
                }
                private var lastTapTime = 0L

                override fun onItemClick(position: Int) {
                }
            })
        // Opens the share panel whatever isMine is; shareContent decides whether the panel carries
        // a delete entry.
        findViewById<ImageView>(R.id.ivTopRight).setOnClickListener {
            shareContent()
        }
    }

    /**
     * Title, cover and text stay null until the detail loads, while the URL needs only contentId.
     * With isMine 1 the panel gets a delete button that runs deleteContent.
     */
    private fun shareContent() {
        val shareTitle = content?.title
        var shareUrl = RegionUrls.mDevUrl + "/#/info/dynamic?id=" + contentId
        var shareCover = content?.coverUrlSmall
        if (isMine == 1) { // 显示删除按钮
            val shareContent = content?.content
            ShareHelper.getInstance().shareWithDeleteButton(this, shareTitle, shareUrl, shareCover, shareContent) { deleteContent() }
        } else {
            ShareHelper.getInstance().shareWithUrl(this, shareTitle, shareUrl, shareCover, content?.content)
        }
    }

    override fun loadData() {
        // The two requests start back to back and finish independently, so the comment list can
        // fill before or after the detail.
        loadContentDetail()
        loadComments()
    }

    override fun onRetry() {
        super.onRetry()
        // Clearing the list and setting pageNo to 0 makes the next loadComments fetch page 1 again
        // instead of appending. initData then reloads and re-attaches the listeners.
        comments.clear()
        commentModel.pageNo = 0
        adapter.notifyDataSetChanged()
        initData()
    }

    override fun initData() {
        loadData()
        // When ShareHelper calls back, the server share count is raised; onDestroy clears this
        // listener on the shared ShareHelper instance.
        ShareHelper.getInstance().setListener { reportShareCount() }
        // Two thresholds leave a dead band. The white bar appears when the scroll reaches
        // imageHeight dp and goes away only at imageHeight - 50 dp. Example: imageHeight 375 shows
        // it at 375 dp or more, hides it at 325 dp or less, and leaves 326 to 374 unchanged.
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                val b = DensityUtil.px2dp(scrollY, mContext)
                if (b >= imageHeight) {
                    // 显示
                    if (findViewById<LinearLayout>(R.id.llTopTitle).visibility == View.INVISIBLE) {
                        findViewById<ImageView>(R.id.ivTopIcon).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.title_name).setText(if (content == null || content!!.authorName == null) "" else content!!.authorName)
                        // Slides the title row from one own height above into place over 300ms;
                        // fillAfter keeps it at the end position.
                        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                            -1f, Animation.RELATIVE_TO_SELF, 0f)
                        animation.duration = 300
                        animation.fillAfter = true
                        findViewById<LinearLayout>(R.id.llTopTitle).startAnimation(animation)
                        findViewById<LinearLayout>(R.id.llTopTitle).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.top_bar).setBackgroundColor(ContextCompat.getColor(mContext, R.color.my_color_white))
                        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.nav_back_icon)
                        findViewById<ImageView>(R.id.ivTopRight).setImageResource(topRightIconGray)
                    }
                } else if (b <= imageHeight - 50) { // 隐藏
                    findViewById<ImageView>(R.id.ivTopIcon).visibility = View.GONE
                    findViewById<TextView>(R.id.title_name).setText("")
                    findViewById<LinearLayout>(R.id.llTopTitle).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.top_bar).setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
                    findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.app_back_white)
                    findViewById<ImageView>(R.id.ivTopRight).setImageResource(topRightIcon)
                }
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    /**
     * 统计分享数
     */
    private fun reportShareCount() {
        // Asks the server to add one to this content's share count; a failure is only logged and
        // nothing on screen changes.
        val model = IdModel()
        model.id = contentId
        val apiService = ApiServiceFactory.create(this)
        apiService.incrementContentShareCount(model, object : RestCallback<String?>() {
            override fun onSuccess(o: String?) {
                onShareCounted(o)
            }

            override fun onFailure(code: String?, message: String?) {
                Logger.i(message)
            }

            fun onShareCounted(data: String?) {
                Logger.d("tester -- 分享统计+1完成")
            }
        })
    }

    /**
     * 请求内容详情
     */
    private fun loadContentDetail() {
        val model = IdModel()
        model.id = contentId
        // The loading view shows first; onSuccess or onFailure replaces it with content or the
        // error view.
        retryView!!.showLoading()
        val apiService = ApiServiceFactory.create(this)
        apiService.getContentDetail(model, object : RestCallback<ContentDto?>() {
            override fun onSuccess(o: ContentDto?) {
                onDetailLoaded(o)
            }

            override fun onFailure(code: String?, message: String?) {
                super.onFailure(code, message)
                retryView!!.showError()
                // 隐藏底部菜单条
                findViewById<CommentToolbarLayout>(R.id.commentToolbar).visibility = View.GONE
                // Code 12200 gets the deleted-content hint and the dark back icon; every other
                // failure gets the generic load-failed hint.
                if ("12200" == code) {
                    titleView?.text = "动态已被删除"
                    findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.nav_back_icon)
                } else {
                    titleView?.text = "动态加载失败"
                }
            }
            fun onDetailLoaded(data: ContentDto?) {
                // A null body counts as a failure: error view, hidden toolbar and the generic
                // hint.
                if (data != null) {
                    retryView!!.showContent()
                    // 显示底部菜单条
                    findViewById<CommentToolbarLayout>(R.id.commentToolbar).visibility = View.VISIBLE
                } else {
                    retryView!!.showError()
                    // 隐藏底部菜单条
                    findViewById<CommentToolbarLayout>(R.id.commentToolbar).visibility = View.GONE
                    titleView?.text = "动态加载失败"
                }
                // The store request needs merchantId from this detail, so it starts only after a
                // non-null detail is bound.
                if (data != null) {
                    // 填充显示
                    bindContent(data)
                    // 加载门店详情
                    loadMerchantDetail(data.merchantId)
                }
            }
        })

    }

    /**
     * 请求门店详情
     */
    private fun loadMerchantDetail(merchantId: Long) {
        // A merchantId of 0 or less means no store: no request is made and the store section stays
        // unbound.
        if (merchantId <= 0) {
            return
        }
        val model = IdModel()
        model.id = merchantId
        val apiService = ApiServiceFactory.create(this)
        apiService.getMerchantDetail(model, object : RestCallback<MerChanDetailDto?>() {
            override fun onSuccess(o: MerChanDetailDto?) {
                onMerchantLoaded(o)
            }

            fun onMerchantLoaded(data: MerChanDetailDto?) {
                if (data != null) {
                    bindMerchantDetail(data)
                }
            }
        })
    }

    /**
     * 显示评论弹窗
     */
    private fun showCommentDialog() {
        // One dialog is created and reused. Its send listener reads adapter.parentId at send time:
        // 0 posts a top-level comment and any other value a reply. An empty message only shows a
        // toast.
        if (commentDialog == null) {
            commentDialog = CommentDialog(this)
            commentDialog!!.setOnSendListener { msg ->
                if (StringUtils.isNotEmpty(msg)) {
                    if (adapter.parentId == 0L) {
                        sendComment(msg, false)
                    } else {
                        sendComment(msg, true)
                    }
                } else {
                    ToastUtils.showToastInternal("请输入评论")
                }
            }
        }
        commentDialog!!.show()
        commentDialog!!.showSoftInput()
    }

    /**
     * 删除内容
     */
    private fun deleteContent() {
        // On success the screen finishes, then DeleteLifeContentEvent carries contentId to
        // subscribers; this callback defines no failure handling of its own.
        val model = IdModel()
        model.id = contentId
        val apiService = ApiServiceFactory.create(this)
        apiService.deleteLifeContent(model, object : RestCallback<String?>() {
            override fun onSuccess(o: String?) {
                onDeleted(o)
            }

            fun onDeleted(data: Any?) {
                ToastUtils.showToastInternal("删除成功")
                finish()
                EventBus.getDefault().post(DeleteLifeContentEvent(contentId))
            }
        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadComments()
    }

    /**
     * 请求评论列表
     */
    fun loadComments() {
        // pageNo goes up before the request and back down on failure, so a failed page is asked
        // for again next time. Example: after page 2 pageNo is 2, load more sends 3, and a failure
        // returns it to 2.
        val condition: MutableMap<String, Any> = HashMap()
        condition["businessId"] = contentId
        condition["businessType"] = commentBusinessType
        commentModel.condition = condition
        commentModel.pageNo = commentModel.pageNo + 1
        val apiService = ApiServiceFactory.create(this)
        apiService.getCommentList(commentModel, object : RestCallback<MerChanCommentDto>() {
            override fun onSuccess(o: MerChanCommentDto) {
                onCommentsLoaded(o)
            }

            override fun onFailure(code: String?, message: String?) {
                ToastUtils.showToast(message)
                commentModel.pageNo = commentModel.pageNo - 1
                findViewById<SmartRefreshLayout>(R.id.freshlayout).finishLoadMore(true)
            }

            fun onCommentsLoaded(data: MerChanCommentDto) {
                // An empty page ends paging with no more data and leaves the count alone. A
                // non-empty page updates the count from total and appends its items.
                if (data.content.size > 0) {
                    updateCommentCount(data.total)
                    comments.addAll(data.content)
                    adapter.notifyDataSetChanged()
                    findViewById<SmartRefreshLayout>(R.id.freshlayout).finishLoadMore(true)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.freshlayout).finishLoadMoreWithNoMoreData()
                }
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check keeps unregister from running for an object that is not
        // registered. Clearing the ShareHelper listener drops the lambda that refers to this
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        ShareHelper.getInstance().setListener(null)
    }

    /**
     * Runs on the main thread whenever a LoginSuccessEvent is posted and requests the detail and
     * comments again through onRetry.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: LoginSuccessEvent) {
        // 登录后刷新数据
        onRetry()
    }

    private fun setupCommentList() {
        // 20 comments per page; pageNo 0 makes the first loadComments request page 1.
        commentModel.pageSize = 20
        commentModel.pageNo = 0

        findViewById<SmartRefreshLayout>(R.id.freshlayout).setOnLoadMoreListener(this)
        adapter = MerChanCommentAdapter(comments)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The adapter shares the comments list, and its empty view shows while the list has no
        // items.
        adapter.bindToRecyclerView(findViewById(R.id.recyclerView))
        adapter.setEmptyView(R.layout.common_comment_empty)
        adapter.setChildTextClickListener(object :
            MerChanCommentAdapter.ChildTextClickListener {
            override fun onChildTextClick(commentId: Long, replyId: Long, position: Int) {
                // The dialog is shown first so it exists when setHint runs. The hint names the
                // child reply at position inside the comment at adapter.itemPosition.
                showCommentDialog()
                if (comments.size > 0) {
                    val childrenBeans =
                        comments[adapter.itemPosition].children
                    if (childrenBeans!!.size > 0) {
                        commentDialog?.setHint("回复 :" + childrenBeans[position].nickname)
                    }
                }
            }
        })
        adapter.setItemRightClickListener(object :
            MerChanCommentAdapter.ItemRightClickListener {
            override fun onReplyClick(position: Int, commentId: Long) {
                // Shown first for the same reason; the hint names the top-level comment at
                // position.
                showCommentDialog()
                commentDialog?.setHint("回复 :" + comments[position].nickname)
            }

            override fun onItemDeleted() {
                // Lowers the local total by one and refreshes both labels, which go blank at 0 or
                // below.
                commentCount = commentCount - 1
                updateCommentCount(commentCount)
            }
        }
        )
    }

    /**
     * 展示内容详情
     */
    private fun bindContent(contentDto: ContentDto) {
        // Stored first because the top-avatar code below and the later like, collect and share
        // handlers read content.
        content = contentDto
        // 显示图片
        val imgList: MutableList<String> = ArrayList()
        // A null imgUrl becomes an empty string, so every entry of contentImgList keeps its slot
        // in the carousel.
        if (contentDto.contentImgList != null) {
            for (imgDTO in contentDto.contentImgList) {
                imgList.add(imgDTO.imgUrl ?: "")
            }
        }
        val width = DensityUtils.getScreenWidth(this).toFloat()
        // The carousel height comes from the first image only: equal sides give the screen width,
        // wider images 3/4 of it and taller ones 4/3. Example on a 1080px screen: 1080, 810 or
        // 1440. With no images the height and imageHeight keep their previous values.
        if (contentDto.contentImgList != null && contentDto.contentImgList.size > 0) {
            val itemWidth = contentDto.contentImgList[0].width
            val itemHeight = contentDto.contentImgList[0].height
            if (itemWidth == itemHeight) {
                findViewById<ImgSwither>(R.id.imgSwither).layoutParams.height = width.toInt()
            } else if (itemWidth > itemHeight) { // 长方形，比例3:4
                findViewById<ImgSwither>(R.id.imgSwither).layoutParams.height = (width * 3 / 4f).toInt()
            } else { // 长方形，比例4:3
                findViewById<ImgSwither>(R.id.imgSwither).layoutParams.height = (width * 4 / 3f).toInt()
            }
            val heightPx = findViewById<ImgSwither>(R.id.imgSwither).layoutParams.height
            imageHeight = DensityUtil.px2dp(heightPx, mContext)
        }
        findViewById<ImgSwither>(R.id.imgSwither).setData(imgList)
        // 填充文本
        findViewById<TxtDetailLayout>(R.id.txtDetailLayout).bindDetail(
            contentDto.authorImg,
            contentDto.authorName,
            DateUtils.formatTime(contentDto.createTime),
            contentDto.title,
            contentDto.content,
            contentDto.readCount.toString()
        )
        // 底部菜单条
        // 点赞数量
        findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeCountTV().text = contentDto.likeCount.toString()
        // The toolbar shows the detail's like and collect counts; updateLikeIcon and
        // updateCollectIcon treat only status 1 as active.
        updateLikeIcon(contentDto.likeStatus)
        //赞数控制
        findViewById<CommentToolbarLayout>(R.id.commentToolbar).setShowLikeCountDisplay(true)
        // 收藏
        findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCollectCountTV().text = contentDto.collectCount.toString()
        updateCollectIcon(contentDto.collectStatus)
        // 评论
        findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCommentListIV().setImageResource(R.mipmap.ydm_base_icon_comment_gray)
        // This count comes from the detail. updateCommentCount overwrites it with the list total
        // when a non-empty page arrives, and commentCount itself is not set here.
        findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCommentCountTV().text = contentDto.commentCount.toString()
        // 顶部布局
        if (content != null && content!!.authorImg != null) {
            ImageLoader.getInstance().display(applicationContext, findViewById<ImageView>(R.id.ivTopIcon), content!!.authorImg)
        } else {
            findViewById<ImageView>(R.id.ivTopIcon).setImageResource(R.mipmap.ic_author_avatar)
        }
        //话题显示判断
        if (contentDto.topicId > 0 && !TextUtils.isEmpty(contentDto.topicName)) {
            // The topic is set only when topicId is positive and the name is not empty.
            val topic = "${contentDto.topicName}"
            findViewById<TxtDetailLayout>(R.id.txtDetailLayout).setTopic(topic)
        }
    }

    /**
     * 填充门店详情
     */
    private fun bindMerchantDetail(merChanDetailDtoBaseResponse: MerChanDetailDto) {
        // Fills the store section with cover, name and address. It is reached only for a positive
        // merchantId and a non-null body.
        findViewById<TxtDetailLayout>(R.id.txtDetailLayout)
            .bindStore(merChanDetailDtoBaseResponse.picCover,
                merChanDetailDtoBaseResponse.name, merChanDetailDtoBaseResponse.address)
    }

    /**
     * 更新收藏图标颜色
     */
    private fun updateCollectIcon(status: Int) {
        // Only status 1 counts as collected; 0 or any other value shows the unchecked icon, and
        // updateLikeIcon uses the same rule.
        if (status == 1) {
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCollectIV().setImageResource(R.mipmap.icon_sc_red)
        } else {
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCollectIV().setImageResource(R.mipmap.icon_sc_uncheck)
        }
    }

    /**
     * 更新点赞图标颜色
     */
    private fun updateLikeIcon(status: Int) {
        if (status == 1) {
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeIV().setImageResource(R.mipmap.icon_zan_red)
        } else {
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeIV().setImageResource(R.mipmap.icon_zan_uncheck)
        }
    }

    /**
     * 点赞不点赞
     */
    private fun toggleLike(like: Int) {
        // Without login it only opens the login screen. Otherwise the toast, status, icon and
        // count change before the request is sent, and LikeCallback does not touch these views.
        if (!CommonUtils.isLoggedIn()) {
            AccountRouter.navigateLogin(this)
            return
        }
        if (like == 1) { // 点赞
            ToastUtils.showToastInternal("点赞成功")
            content?.likeStatus = 1
            updateLikeIcon(1)
            // If content is still null the assignment is skipped and the label shows 0.
            content?.likeCount = (content?.likeCount ?: 0) + 1
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeCountTV().text = (content?.likeCount ?: 0).toString()
        } else { // 取消点赞
            ToastUtils.showToastInternal("取消成功")
            content?.likeStatus = 0
            updateLikeIcon(0)
            content?.likeCount = (content?.likeCount ?: 0) - 1
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeCountTV().text = (content?.likeCount ?: 0).toString()
        }
        // 发送点赞更改事件
        EventBus.getDefault().post(LikeChangeEvent(contentId, like, content?.likeCount ?: 0))
        // 调用API
        val model = OperateModel()
        // The LikeChangeEvent posted just before carries the id, the requested state and the new
        // count. operate sends the same 1 or 0 as like.
        model.id = contentId
        model.operate = like
        val apiService = ApiServiceFactory.create(this)
        apiService.operate(model, LikeCallback())
    }

    /**
     * 收藏或取消收藏
     */
    private fun toggleCollect(collect: Int) {
        // Same login gate and order as toggleLike. Collecting sends id, and cancelling sends
        // businessId with businessType 2. Both narrow contentId with toInt, which keeps it
        // unchanged only inside the Int range.
        if (!CommonUtils.isLoggedIn()) {
            AccountRouter.navigateLogin(this)
            return
        }
        if (collect == 1) { // 收藏
            ToastUtils.showToastInternal("收藏成功")
            content?.collectStatus = 1
            updateCollectIcon(1)
            content?.collectCount = (content?.collectCount ?: 0) + 1
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCollectCountTV().text = (content?.collectCount ?: 0).toString()
            // 调用API
            val model = IdCollectModel()
            model.id = contentId.toInt()
            val apiService = ApiServiceFactory.create(this)
            apiService.collect(model, CollectCallback())
        } else { // 取消收藏
            ToastUtils.showToastInternal("取消成功")
            content?.collectStatus = 0
            updateCollectIcon(0)
            content?.collectCount = (content?.collectCount ?: 0) - 1
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCollectCountTV().text = (content?.collectCount ?: 0).toString()
            // 调用API
            val model = IdCollectModel()
            model.businessId = contentId.toInt()
            model.businessType = 2
            val apiService = ApiServiceFactory.create(this)
            apiService.cancelCollect(model, UncollectCallback())
        }
    }

    /**
     * 发送评论
     */
    fun sendComment(msg: String?, type: Boolean) {
        // type true makes a reply to adapter.parentId, and false makes a top-level comment with a
        // null parentId. msg is non-empty when it comes from the dialog. A missing or non-numeric
        // user id becomes 0.
        val model = CommentReplyModel()
        model.businessId = contentId
        model.businessType = commentBusinessType
        if (type) {
            model.parentId = adapter.parentId
        } else {
            model.parentId = null
        }
        model.content = msg!!
        model.userId = LocalData.getLoginUser().userId?.toLongOrNull() ?: 0
        val apiService = ApiServiceFactory.create(this)
        apiService.addCommentReply(model, object : RestCallback<String?>() {
            override fun onSuccess(o: String?) {
                onReplySent(o)
            }

            override fun onFailure(code: String?, message: String?) {
                super.onFailure(code, message)
            }

            fun onReplySent(data: String?) {
                // The response body is read as the new comment's id and passed to insertComment
                // with the text. Only top-level posts (parentId 0) raise the total; replies leave
                // it unchanged.
                if (data != null) {
                    val body = msg
                    commentDialog?.setHint("请回复点什么")
                    commentDialog?.clearInput()
                    if (adapter.parentId == 0L) {
                        commentCount = commentCount + 1
                        updateCommentCount(commentCount)
                    }
                    adapter.insertComment(data.toLong(), body, contentId)
                    SystemMessageHelper.handleActivity(this@ContentImageDetailActivity)
                }
            }
        })
    }

    /**
     * 评论数量更改
     */
    private fun updateCommentCount(count: Int) {
        // A count of 0 or less blanks both labels. Otherwise the header shows it in full-width
        // parentheses and the toolbar as a plain number: 12 gives （12） and 12.
        commentCount = count
        if (commentCount <= 0) {
            findViewById<TextView>(R.id.tvCommentCount).text = ""
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCommentCountTV().text = ""
        } else {
            findViewById<TextView>(R.id.tvCommentCount).text = "（" + count + "）"
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCommentCountTV().text = count.toString()
        }
    }

    /**
     * Ignores the success response; onStart and onFinish are overridden with empty bodies, and
     * UncollectCallback has the same shape.
     */
    class CollectCallback : RestCallback<String?>() {
        fun onCollectResult(data: String?) {}
        override fun onSuccess(o: String?) {
            onCollectResult(o)
        }

        override fun onStart() {}
        override fun onFinish() {}
    }

    class UncollectCallback : RestCallback<String?>() {
        fun onUncollectResult(data: String?) {}
        override fun onSuccess(o: String?) {
            onUncollectResult(o)
        }

        override fun onStart() {}
        override fun onFinish() {}
    }

    /**
     * Ignores success and passes failure on to RestCallback's own handling.
     */
    class LikeCallback : RestCallback<String?>() {
        fun onLikeResult(data: String?) {}
        override fun onSuccess(o: String?) {
            onLikeResult(o)
        }

        override fun onFailure(code: String?, message: String?) {
            super.onFailure(code, message)
        }
    }
}
