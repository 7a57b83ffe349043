/*
 * Shows an article page in a WebView and requests the article's read, like and collect data and a
 * paged comment list over REST. It lets a user like, collect, share, comment and reply, and plays
 * WebView video full screen in a black overlay. State is shared across many handlers: article,
 * likeStatus, likeCount, collectStatus, commentCount, pageIndex, and the comments list with its
 * adapter. initView sets up the adapter and reads articleId before any request uses them. On back,
 * it posts an EventBus event with the read and like counts.
 */
package com.velvivio.zcbproject.operation.ui.article

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.zalritra.restlib.RestCallback

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.config.AppConfig
import com.velvivio.lbpet.base.dto.MerChanCommentDto
import com.velvivio.lbpet.base.event.EvsFindKnowPhysicianModel
import com.velvivio.lbpet.base.event.EvsFindReviewPhysicianModel
import com.velvivio.lbpet.base.model.ArictleDetailModel
import com.velvivio.lbpet.base.model.CommentReplyModel
import com.velvivio.lbpet.base.model.DianZanModel
import com.velvivio.lbpet.base.model.IdCollectModel
import com.velvivio.lbpet.base.model.MerchantCommentModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.account.AccountRouter as LoginRouter
import com.velvivio.lbpet.base.utils.AppUtils
import com.velvivio.lbpet.base.utils.ShareUtils
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.utils.WallPaperUtils
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout
import com.velvivio.lbpet.base.widgets.dialogs.CommentDialog
import com.velvivio.lbpet.base.widgets.dialog.ShareDialog
import com.velvivio.zcbproject.common.dto.XkaArticleDetailDto
import com.velvivio.zcbproject.operation.ui.adapter.MerChanCommentAdapter
import com.velvivio.zcj_common_libs.common.extensions.onSingleClick
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.utils.DpConverter
import com.velvivio.zcbproject.operation.R

import de.greenrobot.event.EventBus

/**
 * Acts as its own OnLoadMoreListener, so pulling up at the end of the comment list requests the
 * next page.
 */
class XkaDetailActivity : CommBaseActivity(), com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {

    /**
     * Passed to WallPaperUtils.reportPush as the last step of initView; stays 0 unless set before
     * that.
     */
    @JvmField
    var pushId: Long = 0



    override fun getLayoutId(): Int = R.layout.operation_activity_xka_detail_layout

    /**
     * Runs in a fixed order: loading view, then the comment list, then articleId and URL, then
     * WebView setup and load, then avatar sizing, then the detail and comment requests, then click
     * and scroll listeners.
     */
    override fun initView() {
        window.setFormat(PixelFormat.TRANSLUCENT)
        val ivRight = findViewById<ImageView>(R.id.iv_right)
        ivRight.visibility = View.VISIBLE
        val relativTop = findViewById<RelativeLayout>(R.id.relativ_top)
        setTopLayout(relativTop)
        // The loading view stays until the page reaches 100% progress or the detail request
        // returns, whichever comes first.
        retryViewHelper.showLoading()
        shareBundle = Bundle()
        shareDialog = ShareDialog(this)
        findViewById<TextView>(R.id.title_name).setText("")
        initCommentList()
        // A missing "id" extra, or an id of 0, leaves articleId at 0; that 0 is still used in the
        // URL and in every request.
        if (intent.getIntExtra("id", 0) != 0) {
            articleId = intent.getIntExtra("id", 0)
        }
        val extraUrl = intent.getStringExtra("webUrl")
        // A non-empty webUrl extra replaces the article URL; the WebView setup below runs and
        // loadWebPage is called either way.
        if (extraUrl != null && extraUrl.length > 0) {
            webUrl = extraUrl
        } else {
            // For example, articleId 25 gives ARTICLE_DETAIL_URL followed by "25".
            webUrl = AppConfig.ARTICLE_DETAIL_URL + articleId
        }
        run {
            val settings = findViewById<WebView>(R.id.evalu_webview).settings
            settings.setAppCacheEnabled(true)  //开启Androd 本地缓存功能
            // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and only goes to
            // the network when nothing is cached.
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK  //设置缓存模式
            settings.javaScriptEnabled = true  //允许与Javascript进行交互
            settings.domStorageEnabled = true
            settings.setAppCacheEnabled(true)
            // Keeps the platform's default user agent and appends the app's tag to it.
            settings.userAgentString = settings.userAgentString + "(demoapp-android examplepet-android)"
            // Images are unblocked again in both onPageFinished and onProgressChanged at 100%,
            // whichever fires first.
            findViewById<WebView>(R.id.evalu_webview).settings.setBlockNetworkImage(true) //设置禁止网络加载图片
            findViewById<WebView>(R.id.evalu_webview).webViewClient = object : WebViewClient() {
                // A load error only reveals the llAction row; the loading view and webLoaded are
                // left unchanged.
                override fun onReceivedError(view: WebView?, errorCode: Int, errorResponse: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, errorResponse, failingUrl)
                    //请求失败
                    Log.i("WebView", "返回码" + errorCode + ".错误提示..." + errorResponse + "..url." + failingUrl)
                    val llAction = findViewById<LinearLayout>(R.id.llAction)
                    llAction.visibility = View.VISIBLE
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    findViewById<WebView>(R.id.evalu_webview).settings.setBlockNetworkImage(false) //webview加载完毕取消禁止加载网络图片
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findViewById<WebView>(R.id.evalu_webview).settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;
            }
            findViewById<WebView>(R.id.evalu_webview).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            findViewById<WebView>(R.id.evalu_webview).webChromeClient = object : WebChromeClient() {
                // Returns an empty full-size FrameLayout, which the WebView shows while a video is
                // buffering.
                override fun getVideoLoadingProgressView(): View? {
                    val frameLayout = FrameLayout(this@XkaDetailActivity)
                    frameLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    return frameLayout
                }

                // The WebView asks to show its video full screen; the view and callback are passed
                // to showCustomView.
                override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                    showCustomView(view, callback)
                }

                override fun onHideCustomView() {
                    hideCustomView()
                }

                // Only the value 100 counts. It increments the global AppConfig.webLoadCount, sets
                // webLoaded so that onStop and onRestart leave the page alone, and replaces the
                // loading view with content.
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    if (newProgress == 100) {
                        AppConfig.webLoadCount += 1
                        webLoaded = true
                        view!!.visibility = View.VISIBLE
                        retryViewHelper.showContent()
                        findViewById<WebView>(R.id.evalu_webview).settings.setBlockNetworkImage(false) //webview加载完毕取消禁止加载网络图片
                        // Reveals the comment section and the toolbar 500 ms after the page
                        // completes.
                        Handler().postDelayed(Runnable {
                            findViewById<LinearLayout>(R.id.linearDelaty).visibility = View.VISIBLE
                            findViewById<CommentToolbarLayout>(R.id.commentToolbar).visibility = View.VISIBLE
                        }, 500)
                    }
                }
            }
            loadWebPage()
        }
        // The avatar starts hidden; the scroll listener shows it once the title bar appears.
        findViewById<ImageView>(R.id.ivTopIcon)!!.visibility = View.GONE
        var layoutParams = findViewById<ImageView>(R.id.ivTopIcon)!!.layoutParams
        // Forces a 30 dp square avatar; for example, on a density-3 screen that is 90 px. If the
        // view has no params yet, new LinearLayout params are created.
        val height = DpConverter.dp2px(30, applicationContext)
        if (layoutParams == null) {
            layoutParams = LinearLayout.LayoutParams(height, height)
        } else {
            layoutParams.width = height
            layoutParams.height = height
        }
        findViewById<ImageView>(R.id.ivTopIcon)!!.layoutParams = layoutParams
        // Both requests start here, after articleId has been read and the adapter has been built.
        loadArticleDetail()
        loadComments()
        bindClickListeners()
        // Converts scrollY to dp. At 72 dp or more, the title bar is shown; at 50 dp or less, it
        // is hidden. Between the two, nothing changes. For example, 210 px at density 3 is 70 dp,
        // so the current state stays.
        findViewById<NestedScrollView>(R.id.nsv_container).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, _, scrollY, _, oldScrollY ->
            val d = DpConverter.px2dp(scrollY, applicationContext)
            Log.d("mira", "onScrollChange: v:${view} scrollY:${scrollY} oldScrollY:${oldScrollY}  dp:${d}")
            // 显示title
            if (d >= 72) {
                // The visibility check makes the slide-in run once per reveal, not on every scroll
                // event.
                if (findViewById<LinearLayout>(R.id.llTopTitle).visibility == View.INVISIBLE) {
                    findViewById<ImageView>(R.id.ivTopIcon).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.title_name).text = if (article != null && article!!.username != null) article!!.username else ""
                    // Slides the bar from one bar-height above its place down to its place over
                    // 300 ms; setFillAfter keeps the final position.
                    val mHiddenAction = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f)
                    mHiddenAction.setDuration(300)
                    mHiddenAction.setFillAfter(true)
                    findViewById<LinearLayout>(R.id.llTopTitle).startAnimation(mHiddenAction)
                    findViewById<LinearLayout>(R.id.llTopTitle).visibility = View.VISIBLE
                }
            } else if (d <= 50) {
                findViewById<ImageView>(R.id.ivTopIcon).visibility = View.GONE
                findViewById<TextView>(R.id.title_name).text = ""
                findViewById<LinearLayout>(R.id.llTopTitle).visibility = View.INVISIBLE
            }
        })
        WallPaperUtils.reportPush(pushId, this)
    }

    /**
     * Pull-to-refresh is disabled, so only load-more triggers requests. The empty view shows while
     * the list has no comments.
     */
    private fun initCommentList() {
        findViewById<SmartRefreshLayout>(R.id.freshlayout).setOnLoadMoreListener(this)
        findViewById<SmartRefreshLayout>(R.id.freshlayout).setEnableRefresh(false)
        adapter = MerChanCommentAdapter(comments)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        adapter.setEmptyView(R.layout.common_comment_empty)
        adapter.setOnChildReplyClickListener(object : MerChanCommentAdapter.OnChildReplyClickListener {
            // Relies on the adapter having set its reply position before this call. holeId indexes
            // into that comment's children list.
            override fun onChildReplyClick(meId: Long, parentId: Long, holeId: Int) {
                showCommentDialog()
                commentDialog?.setHint("回复 :" + comments[adapter.getReplyPosition()].children[holeId].nickname)

            }
        })
        adapter.setOnReplyClickListener(object : MerChanCommentAdapter.OnReplyClickListener {
            // replyId is used as an index into comments to pick the name for the hint.
            override fun onReplyClick(replyId: Int, beHuiFuId: Long) {
                showCommentDialog()
                commentDialog?.setHint("回复 :" + comments[replyId].nickname)
            }

            // Lowers the local count by one without asking the server; at 0 or below, both count
            // labels go blank.
            override fun onCommentDeleted() {
                commentCount -= 1
                updateCommentCount(commentCount)
            }
        })

    }

    /**
     * Holds the page number that the last response returned; the next request asks for pageIndex +
     * 1. For example, it starts at 0, so the first request asks for page 1, and a reply with
     * pageNo 1 makes the next request ask for page 2.
     */
    private var pageIndex = 0
    private var pageSize: Int = 10

    /**
     * Requests one page of comments for this article and businessType. Each non-empty page is
     * appended to comments, and its total replaces the comment count.
     */
    private fun loadComments() {
        val model = MerchantCommentModel()
        val m = hashMapOf(
                "businessId" to articleId,
                "businessType" to businessType
        )
        model.condition = m
        model.pageSize = pageSize
        // Clamps a negative value, so the lowest page ever requested is 1.
        if (pageIndex < 0) {
            pageIndex = 0
        }
        model.pageNo = pageIndex + 1
        ApiServiceFactory.create(this).getCommentList(model, object : RestCallback() {
            override fun onSuccess(data: Any) {
                onCommentLoadSuccess(data as MerChanCommentDto)
            }

            override fun onError(code: String?, errorMsg: String?) {
                // Ends the load-more state as successful, so the footer resets and the user can
                // pull again.
                ToastUtils.show(errorMsg)
                findViewById<SmartRefreshLayout>(R.id.freshlayout).finishLoadMore(true)
            }

            fun onCommentLoadSuccess(t: MerChanCommentDto) {
                // An empty page turns the footer into its no-more-data state; no further load-more
                // events follow.
                if (t.content.size > 0) {
                    updateCommentCount(t.total)
                    comments.addAll(t.content)
                    adapter.notifyDataSetChanged()
                    findViewById<SmartRefreshLayout>(R.id.freshlayout).finishLoadMore(true)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.freshlayout).finishLoadMoreWithNoMoreData()

                }
                // Taken from the server even when the page is empty.
                pageIndex = t.pageNo
                adapter.notifyDataSetChanged()
            }
        })
    }

    private var commentDialog: CommentDialog? = null


    /**
     * The dialog is created once and reused. Its send listener reads adapter.getReplyParentId at
     * send time: 0 sends a top-level comment, and anything else sends a reply.
     */
    private fun showCommentDialog() {
        if (commentDialog == null) {
            commentDialog = CommentDialog(this)
            commentDialog?.setOnSendListener(object : CommentDialog.OnSendListener {
                override fun onSend(content: String) {
                    // Empty input shows a toast and sends nothing.
                    if (StringUtils.isNotEmpty(content)) {
                        if (adapter.getReplyParentId() == 0L)
                            sendComment(content, false)       //一级评论
                        else
                            sendComment(content, true)        //二级评论
                    } else {
                        ToastUtils.showShort("请输入评论")
                    }
                }
            })
        }
        commentDialog?.show()
        commentDialog?.showSoftInput()
    }

    /**
     * Posts a top-level comment or a reply. Top-level comments send a null parentId; replies send
     * the adapter's current reply parent.
     */
    fun sendComment(content: String, isReply: Boolean) {
        val model = CommentReplyModel()
        model.businessId = articleId
        model.businessType = businessType
        if (isReply) {
            model.parentId = adapter.getReplyParentId()
        } else {
            model.parentId = null
        }
        model.content = content
        model.userId = LocalData.getLoginUser().userId

        ApiServiceFactory.create(this).addCommentReply(model, object : RestCallback() {
            override fun onSuccess(data: Any) {
                onCommentReplySuccess(data as String?)
            }

            override fun onError(code: String?, errorMsg: String?) {
                super.onError(code, errorMsg)
            }

            // s is the new comment's id as a string. A null s leaves the dialog and list
            // untouched. A non-numeric s makes Long.valueOf throw NumberFormatException.
            fun onCommentReplySuccess(s: String?) {
                if (s != null) {
                    commentDialog?.setHint("请回复点什么")
                    commentDialog?.clearInput()
                    // Only top-level comments raise the count; replies are added to the list
                    // without changing it.
                    if (adapter.getReplyParentId() == 0L) {
                        commentCount += 1
                        updateCommentCount(commentCount)
                    }
                    adapter.addReply(java.lang.Long.valueOf(s)!!, content, articleId)
                    WallPaperUtils.reportComment(this@XkaDetailActivity)
                }
            }
        })
    }

    /**
     * A non-null value means a video is currently shown full screen.
     */
    private var customView: View? = null
    private var fullscreenHolder: FrameLayout? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    /**
     * While a video is already full screen, a new request is refused by calling its callback at
     * once. Otherwise, the view is wrapped in a black FullscreenHolder, placed on the decor view,
     * and the fullscreen flag is set.
     */
    private fun showCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        if (customView != null) {
            callback!!.onCustomViewHidden()
            return
        }
        window.decorView
        fullscreenHolder = FullscreenHolder(this)
        fullscreenHolder!!.addView(view, FULLSCREEN_PARAMS)
        // Assumes the window's decor view is a FrameLayout; the cast throws otherwise.
        val decorView = window.decorView as FrameLayout
        decorView.addView(fullscreenHolder, FULLSCREEN_PARAMS)
        customView = view
        setFullScreen(false)
        customViewCallback = callback
    }

    /**
     * Undoes showCustomView: clears the fullscreen flag, removes the overlay, and tells the
     * WebView through the stored callback that the view is gone.
     */
    private fun hideCustomView() {
        if (customView == null) {
            return
        }
        setFullScreen(true)
        val decorView = window.decorView as FrameLayout
        decorView.removeView(fullscreenHolder)
        fullscreenHolder = null
        customView = null
        customViewCallback!!.onCustomViewHidden()
        findViewById<WebView>(R.id.evalu_webview).visibility = View.VISIBLE
    }

    // isFull 为 true 时清除全屏标志，否则设置全屏
    private fun setFullScreen(isFull: Boolean) {
        // setFlags changes only the bits in the mask, so other window flags are kept.
        val params = if (isFull) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(params, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }


    /**
     * Black overlay that hosts the full-screen video.
     */
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {


        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.black))
        }

        /**
         * Returning true consumes every touch, so views under the overlay get none.
         */
        override fun onTouchEvent(evt: MotionEvent?): Boolean {
            return true
        }


    }


    /**
     * Set in initView before the first load and reused when onRestart reloads.
     */
    private var webUrl = ""

    /**
     * Becomes true only at 100% progress; it decides whether onStop stops loading and onRestart
     * reloads.
     */
    var webLoaded: Boolean = false

    private fun loadWebPage() {
        findViewById<WebView>(R.id.evalu_webview).loadUrl(webUrl)
        Logger.d("" + System.currentTimeMillis().toString())
    }

    /**
     * 显示文章内容
     */
    fun showArticleDetail(bean: XkaArticleDetailDto) {
        // Fills the page from the detail response. likeCount and likeStatus come from the server
        // here, and after this likeCount is no longer -1.
        findViewById<TextView>(R.id.tv_read_count).text = "阅读 " + bean.readCount       //阅读
        findViewById<CommentToolbarLayout>(R.id.commentToolbar).likeCountTV.text = bean.likeCount.toString()       //点赞
        likeCount = bean.likeCount
        likeStatus = bean.likeStatus                                                                              //点赞状态
        updateLikeIcon()
        // Leaving -1 here is what lets updateCollect act on taps.
        collectStatus = bean.collectStatus                                                                        //是否收藏
        updateCollectIcon()
        // Falls back to the bundled default avatar when there is no article or no image URL.
        if (article != null) {
            if (article!!.userImages != null)
                ImageLoader.getInstance().loadImage(applicationContext, findViewById<ImageView>(R.id.ivTopIcon), article!!.userImages, R.mipmap.ic_author_avatar)
            else {
                findViewById<ImageView>(R.id.ivTopIcon).setImageResource(R.mipmap.ic_author_avatar)
            }
        } else {
            findViewById<ImageView>(R.id.ivTopIcon).setImageResource(R.mipmap.ic_author_avatar)
        }
    }

    private fun updateCollectIcon() {
        // Only 1 draws the filled icon; 0 and the initial -1 both draw the unchecked one.
        if (collectStatus == 1) {
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).collectIV.setImageResource(R.mipmap.icon_sc_red)
        } else {
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).collectIV.setImageResource(R.mipmap.icon_sc_uncheck)
        }
    }

    private fun updateLikeIcon() {
        if (likeStatus == 1) {
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).likeIV.setImageResource(R.mipmap.icon_zan_red)
        } else {
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).likeIV.setImageResource(R.mipmap.icon_zan_uncheck)
        }
    }

    /**
     * A null success result shows the empty view, and an error hides the WebView and shows the
     * retry view. A non-null result becomes article.
     */
    private fun loadArticleDetail() {
        articleDetailModel.id = articleId
        ApiServiceFactory.create(this).getArticleDetail(articleDetailModel, object : RestCallback() {
            override fun onSuccess(data: Any) {
                onArticleDetailSuccess(data as XkaArticleDetailDto?)
            }

            fun onArticleDetailSuccess(dto: XkaArticleDetailDto?) {
                // Content is shown first, so a null result switches from content to the empty
                // view.
                retryViewHelper.showContent()

                if (dto != null) {
                    article = dto

                    showArticleDetail(article as XkaArticleDetailDto)
                } else {
                    retryViewHelper.showEmpty()
                }
            }

            override fun onError(code: String?, errorMsg: String?) {
                super.onError(code, errorMsg)


                // Hides the WebView even if the page itself already loaded.
                findViewById<WebView>(R.id.evalu_webview).visibility = View.GONE
                retryViewHelper.showRetry()
            }
        })
    }


    /**
     * Reused for every like request; its id and operate are overwritten each time.
     */
    private val likeModel = DianZanModel()
    private val spareLikeModel = DianZanModel()
    private val articleDetailModel = ArictleDetailModel()

    /**
     * Defaults to 17 unless changed before use. It is sent with comment listing and posting, not
     * with collect requests.
     */
    @JvmField
    var businessType: Int = 17
    private var shareBundle: Bundle? = null
    /**
     * Null until the detail request succeeds. Commenting, the share dialog and the back events all
     * check it.
     */
    var article: XkaArticleDetailDto? = null
    private var shareDialog: ShareDialog? = null
    private var articleId: Int = 0

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_right).onSingleClick { share() }

        // Does nothing until the article has loaded; the dialog is shown first and its data set
        // afterwards.
        findViewById<TextView>(R.id.tv_goto_detail).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (article != null) {

                    if (shareDialog != null) {
                        shareDialog!!.show()
                    }
                    if (shareDialog != null) {
                        shareDialog!!.setData(shareBundle)
                    }
                }
            }
        })
        findViewById<CommentToolbarLayout>(R.id.commentToolbar)?.setCommentToolbarNoSentListener(object : CommentToolbarLayout.OnToolbarClickListener {
            override fun onCommentClick() {
                if (article != null) {
                    // Resets the reply target to 0, so the dialog sends a top-level comment.
                    adapter.setReplyParentId(0L)
                    showCommentDialog()

                }
            }

            override fun onLikeClick() {
                // Any value other than 1, including the initial -1, becomes a like.
                if (likeStatus == 1) {
                    updateLike(0)
                } else {
                    updateLike(1)
                }
            }

            override fun onCollectClick() {
                // Tapping while collectStatus is still -1 requests 1, but updateCollect ignores it
                // until the detail has loaded.
                if (collectStatus == 1) {
                    updateCollect(0)
                } else {
                    updateCollect(1)
                }
            }

            override fun onCommentCountClick() {
                // Scrolls so the comment section sits 500 px above the bottom of the visible area.
                // For example, with screen 2000, toolbar 150, title 150 and delta 3000 at scrollY
                // 0: displayHeight is 1700 and llct is 3000 ≥ 1200, so it scrolls to 1800 and
                // leaves the section top at 1200.
                val screenHeight = DensityUtils.getScreenHeight(this@XkaDetailActivity)
                val displayHeight = screenHeight - findViewById<CommentToolbarLayout>(R.id.commentToolbar).measuredHeight - findViewById<View>(R.id.layout_title).measuredHeight
                // Adds the two tops to get the comment header's offset inside the scroll content.
                val delta = findViewById<LinearLayout>(R.id.linearDelaty).top + findViewById<RelativeLayout>(R.id.llComment).top
                val llct = delta - findViewById<NestedScrollView>(R.id.nsv_container).scrollY
                Logger.print(" delta:" + delta + "  llCommentTopHeight:" + llct + " displayHeight:" + displayHeight)
                if (llct >= displayHeight - 500) {
                    findViewById<NestedScrollView>(R.id.nsv_container).smoothScrollTo(0, (delta - displayHeight).toInt() + 500)
                }
            }


            override fun onMoreClick() {

            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // A missing "know" extra reads as false, so the review event is chosen.
                if (!intent!!.extras!!.getBoolean("know")) {
                    val mCheckBean = EvsFindReviewPhysicianModel()
                    // Posted only after likeCount has left -1 and the article has loaded. readCount + 1 counts this visit.
                    if (likeCount != -1 && article != null) {
                        mCheckBean.setReadcount(article!!.readCount + 1)
                        mCheckBean.setLikecount(likeCount)
                        mCheckBean.setLikestatus(likeStatus)
                        EventBus.getDefault().post(mCheckBean)
                    }
                } else {
                    // Same payload as the other branch, posted as the know event.
                    val mCheckBean = EvsFindKnowPhysicianModel()
                    if (likeCount != -1 && article != null) {
                        mCheckBean.setReadcount(article!!.readCount + 1)
                        mCheckBean.setLikecount(likeCount)
                        mCheckBean.setLikestatus(likeStatus)
                        EventBus.getDefault().post(mCheckBean)
                    }
                }
                // finish() skips onBackPressed, so this handler posts the event itself.
                finish()
            }
        })
    }

    /**
     * -1 until showArticleDetail sets it from the server; 1 means liked.
     */
    var likeStatus: Int = -1                                                        // 是否点赞
    var collectStatus: Int = -1                                                     // 是否收藏

    /**
     * Without login, it opens the login screen and changes nothing. Otherwise, the icon and count
     * update before the request is sent.
     */
    private fun updateLike(like: Int) {
        if (AppUtils.isLogin()) {
            likeStatus = like
            updateLikeIcon()
            val count: Int
            // The count is derived from the server's original values, not adjusted step by step,
            // so repeated taps never drift. For example, with article count 10 and status 0, a
            // like shows 11 and an unlike shows 10 again.
            if (likeStatus == article?.likeStatus) {
                count = article?.likeCount ?: 0
            } else {
                if (likeStatus == 1) {
                    count = (article?.likeCount ?: 0) + 1
                } else {
                    count = (article?.likeCount ?: 0) - 1
                }
            }
            likeCount = count
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).likeCountTV.text = likeCount.toString()

            if (likeStatus != -1) {

                likeModel.id = articleId
                likeModel.operate = like
                // The reply does not update the UI; LikeCallback's hook is empty here.
                ApiServiceFactory.create(this).likeArticle(likeModel, object : LikeCallback() {
                })
            }
        } else {
            LoginRouter.toLogin(this)
        }
    }

    /**
     * -1 until the detail loads; both back paths skip the event while it is -1.
     */
    private var likeCount = -1                                                        // 点赞总数
    /**
     * Login is checked first, then the status must be known. Adding sends businessId with
     * businessType 9; removing sends articleId as id.
     */
    private fun updateCollect(isCollect: Int) {
        if (!AppUtils.isLogin()) {
            LoginRouter.toLogin(this)
            return
        }
        if (collectStatus == -1) {
            return
        }
        collectStatus = isCollect
        updateCollectIcon()
        if (collectStatus == 1) {
            val model = IdCollectModel()
            model.businessId = articleId
            model.businessType = 9
            ApiServiceFactory.create(this).collectArticle(model, object : CollectAddCallback() {

            })
        } else {
            val model = IdCollectModel()
            model.id = articleId
            ApiServiceFactory.create(this).cancelCollect(model, object : CollectRemoveCallback() {})
        }
    }

    /**
     * Casts the success data to String and hands it to onLikeSuccess, which subclasses may
     * override. A non-String payload throws ClassCastException.
     */
    open class LikeCallback : RestCallback() {
        override fun onSuccess(data: Any) {

            onLikeSuccess(data as String)
        }

        override fun onError(code: String?, errorMsg: String?) {
            super.onError(code, errorMsg)
        }

        open fun onLikeSuccess(data: String) {

        }
    }


    /**
     * Same pattern as LikeCallback: the success data is cast to String and forwarded to an
     * overridable, empty hook.
     */
    open class CollectAddCallback : RestCallback() {
        override fun onSuccess(data: Any) {
            onCollectAddSuccess(data as String)
        }

        override fun onError(code: String?, errorMsg: String?) {
            super.onError(code, errorMsg)
        }


        open fun onCollectAddSuccess(data: String) {

        }
    }


    /**
     * Same pattern for removing a collect; the hook does nothing unless overridden.
     */
    open class CollectRemoveCallback : RestCallback() {
        override fun onSuccess(data: Any) {
            onCollectRemoveSuccess(data as String)
        }

        override fun onError(code: String?, errorMsg: String?) {
            super.onError(code, errorMsg)
        }

        open fun onCollectRemoveSuccess(data: String) {

        }
    }

    /**
     * A null article, title or thumb becomes an empty string. The share URL is built from
     * articleId alone, so it works before the detail loads.
     */
    private fun share() {
        val content = if (article == null) "" else if (article!!.title != null) article!!.title else ""
        val shareUrl = AppConfig.ARTICLE_SHARE_URL + articleId
        val imageUrl = if (article == null) "" else if (article!!.thumb != null) article!!.thumb else ""
        ShareUtils.getInstance().share(applicationContext, content, shareUrl, imageUrl, "")
    }

    /**
     * Starts from the server total on each comment page and is adjusted locally on add and delete.
     */
    private var commentCount = 0


    /**
     * For example, 0 or a negative count blanks both labels; 5 shows "（5）" in the header and "5"
     * on the toolbar.
     */
    private fun updateCommentCount(count: Int) {
        commentCount = count
        if (commentCount <= 0) {
            findViewById<TextView>(R.id.tv_comment_count).text = ""
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).commentCountTV.text = ""
        } else {
            findViewById<TextView>(R.id.tv_comment_count).text = "（" + count + "）"
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).commentCountTV.text = count.toString()
        }
    }

    /**
     * Pages are appended in arrival order. Reply and child indexes from the adapter are resolved
     * against this list.
     */
    var comments = ArrayList<MerChanCommentDto.ContentBean>()
    /**
     * Assigned in initCommentList, which must run before loadComments or any listener that touches
     * it.
     */
    lateinit var adapter: MerChanCommentAdapter

    /**
     * Each load-more requests the page after pageIndex.
     */
    override fun onLoadMore(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
        refreshCount++
        loadComments()
    }

    private var refreshCount = 1

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Posts the same event as the iv_back handler, then the default back handling finishes the
     * activity.
     */
    override fun onBackPressed() {

        if (!intent!!.extras!!.getBoolean("know")) {
            val mCheckBean = EvsFindReviewPhysicianModel()
            if (likeCount != -1 && article != null) {
                mCheckBean.setReadcount(article!!.readCount + 1)
                mCheckBean.setLikecount(likeCount)
                mCheckBean.setLikestatus(likeStatus)
                EventBus.getDefault().post(mCheckBean)
            }
        } else {
            val mCheckBean = EvsFindKnowPhysicianModel()
            if (likeCount != -1 && article != null) {
                mCheckBean.setReadcount(article!!.readCount + 1)
                mCheckBean.setLikecount(likeCount)
                mCheckBean.setLikestatus(likeStatus)
                EventBus.getDefault().post(mCheckBean)
            }
        }
        super.onBackPressed()
    }

    override fun onStop() {
        super.onStop()
        // Stops a page load that never completed; a finished page is left alone.
        if (!webLoaded) {
            findViewById<WebView>(R.id.evalu_webview).stopLoading()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Restarts the load from webUrl, because the earlier one never reached 100%.
        if (!webLoaded) {
            loadWebPage()
        }
    }

    override fun initData() {

    }

    companion object {
        /**
         * One shared match-parent instance, used both for the video inside the holder and for the
         * holder on the decor view.
         */
        private val FULLSCREEN_PARAMS = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
