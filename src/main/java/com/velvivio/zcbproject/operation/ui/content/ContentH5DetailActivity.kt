/*
 * Shows one content item chosen by the "id" intent extra. It fetches the item's detail from the
 * API, then either renders its HTML into a TextView with RichText or loads an article page in the
 * WebView, and pages its comments into a RecyclerView below. initView wires the retry view,
 * WebView settings and clients, the scroll-driven title bar and the toolbar; loadData then starts
 * the detail request and the comment request. Collect and like change the shown icons and counts
 * first and send the request afterwards. Fullscreen WebView video is hosted in a black holder on
 * the window's decor view, and a LoginSuccessEvent clears the comments and reloads everything.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.text.TextUtils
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
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.BaseUrls
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.dto.MerChanCommentDto
import com.velvivio.lbpet.base.event.LikeChangeEvent
import com.velvivio.lbpet.base.event.LoginSuccessEvent
import com.velvivio.lbpet.base.model.CommentReplyModel
import com.velvivio.lbpet.base.model.IdCollectModel
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.MerchantCommentModel
import com.velvivio.lbpet.base.model.OperateModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout
import com.velvivio.lbpet.base.widgets.dialogs.CommentDialog
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.MerChanCommentAdapter
import com.velvivio.zcj_common_libs.common.extensions.onClick
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.image.LogUtils
import com.velvivio.zcj_common_libs.widgets.retryview.RetryConfig
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.zzhoujay.okhttpimagedownloader.OkHttpImageDownloader
import com.zzhoujay.richtext.CacheType
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.ig.DefaultImageGetter
import cn.zalritra.restlib.RestCallback
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/content_life_h5_detail")
class ContentH5DetailActivity : CommBaseActivity(), OnLoadMoreListener {

    /**
     * Becomes true only when WebView progress reaches 100. onStop and onRestart read it with !!,
     * so it must never be set to null.
     */
    var pageLoaded: Boolean? = false

    /**
     * Stays 0 when the "id" extra is missing or 0. It is the business id for comment, collect and
     * like requests and the id in the page and share URLs.
     */
    var contentId: Long = 0
        private set

    /**
     * Sent as businessType with both the comment-list request and new comments or replies.
     */
    private var businessType: Int = 1

    var contentDto: ContentDto? = null
        private set

    /**
     * The retry layout's hint TextView, found in onViewCreated. It is null until that layout
     * exists, so every write uses ?.
     */
    var hintView: TextView? = null

    private var pageSize: Int = 10

    lateinit var adapter: MerChanCommentAdapter

    /**
     * Backing list handed to the adapter. Comment pages are appended to it, and it is cleared on
     * login.
     */
    var comments: MutableList<MerChanCommentDto.ContentBean> = mutableListOf()

    /**
     * Last page number reported by the server. A request asks for pageNo + 1, so 0 fetches page 1.
     */
    protected var pageNo: Int = 0


    @JvmField
    var pushId: Long = 0

    /**
     * Non-null while a fullscreen video view is shown; addFullscreenView refuses a second one
     * while it is set.
     */
    private var customView: View? = null

    private var fullscreenHolder: FrameLayout? = null

    /**
     * Callback from onShowCustomView, kept so removeFullscreenView can tell the WebView the view
     * has been hidden.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    private lateinit var mContext: Context

    /**
     * Last URL given to the WebView, so onRestart can load it again.
     */
    private var pageUrl: String? = null

    companion object {
        /**
         * One match-parent params object, used both for the video view inside the holder and for
         * the holder inside the decor view.
         */
        private val fullscreenParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun getLayoutId(): Int = R.layout.operation_activity_content_h5_detail

    override fun initView() {
        // Fills pushId from the intent, which markSystemMessageRead at the end of initView relies
        // on.
        ARouter.getInstance().inject(this)
        mContext = this
        EventBus.getDefault().register(this)
        window.setFormat(PixelFormat.TRANSLUCENT)
        // Loading, error and empty states are laid over relativ_top. A tap on the retry view runs
        // retryLoad, and the icon in that view is hidden.
        retryView = RetryView.generate(findViewById<RelativeLayout>(R.id.relativ_top), object : RetryConfig() {
            override fun onViewCreated(retryView: View) {
                super.onViewCreated(retryView)
                retryView.setOnClickListener(this@ContentH5DetailActivity::retryLoad)
                val ivIcon = retryView.findViewById<ImageView>(R.id.ivIcon)
                ivIcon?.visibility = View.GONE
                hintView = retryView.findViewById<TextView>(R.id.tvHint)
            }

            override fun loadingLayout(): Int {
                return com.velvivio.lbpet.base.R.layout.base_loading
            }

            override fun errorLayout(): Int {
                return com.velvivio.lbpet.base.R.layout.base_error_retry
            }

            override fun emptyLayout(): Int {
                return com.velvivio.lbpet.base.R.layout.base_empty
            }
        })


        // Loading stays visible until a WebView page reaches 100 percent progress, RichText
        // content is bound, or the detail request fails.
        retryView.showLoading()

        findViewById<TextView>(R.id.title_name).text = ""

        // Only a non-zero "id" replaces contentId, so contentId stays 0 without one.
        if (intent.getLongExtra("id", 0) != (0).toLong()) {
            contentId = intent.getLongExtra("id", 0)
        }
        val settings = findViewById<WebView>(R.id.evalu_webview).settings
        settings.setAppCacheEnabled(true)
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, before going to the
        // network.
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        //设置js可以获取
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        //设置支持离线
        settings.setAppCacheEnabled(true)
        // Network images are blocked during the first load. They are unblocked in onPageFinished
        // or once progress reaches 100.
        settings.blockNetworkImage = true
        // Appends a fixed marker to the WebView's default user agent string.
        settings.userAgentString = settings.userAgentString + "(68app-android youdianmeng-android)"

        settings.useWideViewPort = true//进行webview能自适应
        settings.loadWithOverviewMode = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21+ an HTTPS page may load HTTP images and media but no HTTP scripts; older
            // versions keep the WebView default.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)


        findViewById<WebView>(R.id.evalu_webview).webViewClient = object : WebViewClient() {

            override fun onReceivedError(webView: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(webView, errorCode, description, failingUrl)
                Log.i("WebView", "返回码" + errorCode + ".错误提示..." + description + "..url." + failingUrl)
                // On any load error the llAction container is made visible. The retry view is left
                // as it is.
                findViewById<LinearLayout>(R.id.llAction).visibility = View.VISIBLE
            }

            override fun onPageFinished(webView: WebView, url: String) {
                super.onPageFinished(webView, url)
                findViewById<WebView>(R.id.evalu_webview).settings.blockNetworkImage = false
            }

        }

        findViewById<WebView>(R.id.evalu_webview).webChromeClient = object : WebChromeClient() {
            // Supplies an empty full-size frame as the view shown while a video is loading.
            override fun getVideoLoadingProgressView(): View {
                val frameLayout = FrameLayout(mContext)
                frameLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return frameLayout
            }


            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
                addFullscreenView(view, callback)
            }

            override fun onHideCustomView() {
                removeFullscreenView()
            }

            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                // Each time progress reports 100, the shared BaseUrls.pageLoadCount is
                // incremented, the page is marked loaded and the content is shown. Handler() here
                // uses the main looper, and the comment block and toolbar appear 500 ms later.
                if (newProgress == 100) {
                    BaseUrls.pageLoadCount++
                    pageLoaded = true
                    webView.visibility = View.VISIBLE
                    retryView.showContent()
                    findViewById<WebView>(R.id.evalu_webview).settings.blockNetworkImage = false
                    val handler = Handler()
                    handler.postDelayed({
                        findViewById<LinearLayout>(R.id.linearDelaty).visibility = View.VISIBLE
                        findViewById<CommentToolbarLayout>(R.id.commentToolbar).visibility = View.VISIBLE
                    }, 500)
                    return
                }
            }
        }


        findViewById<ImageView>(R.id.ivTopIcon).visibility = View.GONE
        // ivTopIcon is forced to a 30 dp square. If it has no layout params yet, new LinearLayout
        // params are created for it.
        var params = findViewById<ImageView>(R.id.ivTopIcon).getLayoutParams()
        val res = DensityUtils.dpToPxInt(30, this.applicationContext)
        if (null == params) {
            params = LinearLayout.LayoutParams(res, res)
        } else {
            params.width = res
            params.height = res
        }
        findViewById<ImageView>(R.id.ivTopIcon).setLayoutParams(params)
        findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE

        this.initRecyclerView()
        this.initToolbar()

        val nestedScrollView = findViewById<androidx.core.widget.NestedScrollView>(R.id.nsv_container)
        nestedScrollView?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Scroll offset is converted to dp. At 72 dp or more the top title slides in, but
                // only from INVISIBLE, so it does not restart on every event. At 50 dp or less it
                // is hidden again, and between those values nothing changes. Example: scrolling to
                // 80 dp shows it, going back to 60 dp keeps it, and 40 dp hides it.
                val dp = DensityUtils.pxToDpInt((scrollY), applicationContext)
                Log.d("jdoe", "onScrollChange: v:$v scrollY:$scrollY oldScrollY:$oldScrollY  dp:$dp")

                if (dp >= 72) {
                    if (findViewById<LinearLayout>(R.id.llTopTitle)?.visibility == View.INVISIBLE) {
                        findViewById<ImageView>(R.id.ivTopIcon).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.title_name).text = if (this@ContentH5DetailActivity.contentDto != null && this@ContentH5DetailActivity.contentDto?.authorName != null) this@ContentH5DetailActivity.contentDto?.authorName else ""

                        // Slides the bar from one own height above its place down to its place
                        // over 300 ms. fillAfter keeps it at the end position.
                        val translateAnimation = TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, -1f,
                                Animation.RELATIVE_TO_SELF, 0f)

                        translateAnimation.duration = 300
                        translateAnimation.fillAfter = true
                        findViewById<LinearLayout>(R.id.llTopTitle)?.startAnimation(translateAnimation)
                        findViewById<LinearLayout>(R.id.llTopTitle)?.visibility = View.VISIBLE
                    }
                } else if (dp <= 50) {
                    findViewById<ImageView>(R.id.ivTopIcon).visibility = View.GONE
                    findViewById<TextView>(R.id.title_name).text = ""
                    findViewById<LinearLayout>(R.id.llTopTitle)?.visibility = View.INVISIBLE
                }


            }

        })

        // Marks the system message for pushId as read once the screen is set up.
        SystemMessageHelper.markSystemMessageRead(pushId, mContext)
    }


    /**
     * Starts the detail request and the request for the next comment page. onDataSynEvent calls it
     * again after resetting the comments.
     */
    override fun loadData() {
        requestContent()
        loadComments()
    }

    protected fun initRecyclerView() {
        // Pull-to-refresh is off; only load-more is on, and it calls onLoadMore and so
        // loadComments.
        findViewById<SmartRefreshLayout>(R.id.freshlayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.freshlayout).setOnLoadMoreListener(this)

        adapter = MerChanCommentAdapter(comments)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        // The empty-comments layout shows while the comments list has no items.
        adapter.setEmptyView(R.layout.common_comment_empty)

        // A tap on a child reply opens the input. adapter.itemPosition picks the parent comment
        // and position picks the child whose nickname goes in the hint.
        adapter.setChildTextClickListener(object : MerChanCommentAdapter.ChildTextClickListener {
            override fun onChildTextClick(replyId: Long, parentId: Long, position: Int) {
                showCommentInput()
                // The parent index comes from adapter.itemPosition, and position indexes that
                // parent's children.
                commentDialog?.setHint("回复 :" + comments[adapter.itemPosition].children[position].nickname)
            }
        })

        adapter.setItemRightClickListener(object : MerChanCommentAdapter.ItemRightClickListener {
            override fun onReplyClick(position: Int, parentId: Long) {
                showCommentInput()
                commentDialog?.setHint("回复 :" + comments[position].nickname)
            }

            // A deletion in the adapter lowers commentCount by one, and the labels are rewritten
            // through setCommentCountText.
            override fun onItemDeleted() {
                commentCount--
                setCommentCountText(commentCount)
            }
        })

        // A tap on the toolbar's comment field runs onCommentClick, which resets the reply target
        // to a top-level comment.
        findViewById<CommentToolbarLayout>(R.id.commentToolbar).setEtCommentOnClick(this::onCommentClick)
        findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCommentListIV().setImageResource(R.mipmap.ydm_base_icon_comment_gray)


    }

    /**
     * If a custom view is already showing, the new one is rejected at once through its own
     * callback. Otherwise it is wrapped in a FullscreenHolder on the decor view and the window
     * goes fullscreen.
     */
    private fun addFullscreenView(view: View, callback: WebChromeClient.CustomViewCallback) {
        LogUtils.print("view:$view")
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }

        val decor = window.decorView as FrameLayout
        fullscreenHolder = FullscreenHolder(mContext)
        fullscreenHolder!!.addView(view, fullscreenParams)
        decor.addView(fullscreenHolder, fullscreenParams)
        customView = view
        setFullscreenFlag(false)
        customViewCallback = callback
    }

    /**
     * Does nothing when no custom view is shown. Otherwise it leaves fullscreen, drops the holder
     * and notifies the WebView through the stored callback, which must be set by then.
     */
    private fun removeFullscreenView() {
        if (customView == null) {
            return
        }
        setFullscreenFlag(true)
        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenHolder)
        fullscreenHolder = null
        customView = null
        customViewCallback!!.onCustomViewHidden()
        findViewById<WebView>(R.id.evalu_webview).visibility = View.VISIBLE
    }

    /**
     * true clears FLAG_FULLSCREEN and false sets it. The mask argument limits the change to that
     * flag alone.
     */
    private fun setFullscreenFlag(flag: Boolean) {
        val mask = if (flag)
            0
        else
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(mask, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }


    /**
     * Delegates the retry-view tap to onRetry from the base activity.
     */
    private fun retryLoad(view: View) {
        onRetry()
    }

    /*--------------------加载网页-------------------------*/

    /**
     * 设置webview内容
     */
    fun loadContent(html: String) {

        // The comment block stays hidden until the page reports 100 percent progress, and shows
        // 500 ms after that.
        findViewById<LinearLayout>(R.id.linearDelaty).visibility = View.GONE
        // The URL is BaseUrls.ydmDemoUrl followed by the article path and contentId. Example: id
        // 42 gives "<base>/#/info/article?id=42".
        val url = BaseUrls.ydmDemoUrl.plus("/#/info/article?id=") + contentId
        pageUrl = url
        findViewById<WebView>(R.id.evalu_webview).loadUrl(url)
        findViewById<WebView>(R.id.evalu_webview).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        LogUtils.debug("" + System.currentTimeMillis())
    }

    /**
     * 设置文字内容
     */
    @SuppressLint("SetTextI18n")
    fun bindContent(bean: ContentDto) {
        // Keeps the DTO for later use by share, collect, like and the scrolled title.
        this.contentDto = bean
        findViewById<LinearLayout>(R.id.linearDelaty).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_read_count).text = "阅读 " + bean.readCount

        if (contentDto != null && !TextUtils.isEmpty(contentDto?.authorImg)) {
            // Loads the author avatar into the small top icon when authorImg is present; otherwise
            // the default avatar drawable is used.
            ImageLoader.getInstance().loadImage(getApplicationContext(), findViewById<ImageView>(R.id.ivTopIcon), contentDto?.authorImg, R.mipmap.ic_author_avatar)
        } else {
            findViewById<ImageView>(R.id.ivTopIcon).setImageResource(R.mipmap.ic_author_avatar)
        }

            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llAuthor).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tvTitle).text = contentDto?.title

            ImageLoader.getInstance().loadRoundImage(this@ContentH5DetailActivity, findViewById(R.id.ivHead), 17.5F, this.contentDto!!.authorImg)

            findViewById<TextView>(R.id.tvAuthor).text = contentDto?.authorName

            // The time is set only when createTime is positive; a missing or zero value leaves
            // tvTime as it is.
            if ((contentDto?.createTime ?: 0) > 0) {
                findViewById<TextView>(R.id.tvTime).text = DateUtils.formatTime((contentDto?.createTime ?: 0))
            }

            // && binds tighter than ||, so the test is (content not null and contains ".mp4") or
            // contains "xiumi.us" or contains "<section". orEmpty makes null content fail every
            // part. A match loads the web page and hides the native title and author. Example:
            // "<p>hi</p>" goes to RichText, and "<section>…" goes to the WebView.
            if (contentDto?.content != null && contentDto?.content.orEmpty().contains(".mp4") || contentDto?.content.orEmpty().contains("xiumi.us") || contentDto?.content.orEmpty().contains("<section")) {
                    findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llAuthor).visibility = View.GONE
                    loadContent(if (contentDto != null) contentDto?.content.orEmpty() else "")
            } else {
                    // Without the web page the content is shown at once, so no progress callback
                    // is needed to dismiss loading.
                    retryView.showContent()
                    findViewById<WebView>(R.id.evalu_webview).visibility = View.GONE
                    findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE

                    // RichText fits images to the width, caches them, downloads them through
                    // OkHttp and shows the error drawable for failed images. bind ties it to this
                    // activity for RichText.clear in onDestroy.
                    RichText.initCacheDir(mContext)
                    RichText.fromHtml(contentDto!!.content)
                            .autoFix(true)
                            .resetSize(true)
                            .scaleType(ImageHolder.ScaleType.fit_auto)
                            .clickable(true)
                            .errorImage { _, _, _ -> applicationContext.resources.getDrawable(R.mipmap.common_new_default_error) }
                            .cache(CacheType.all)
                            .imageGetter(DefaultImageGetter())
                            .imageDownloader(OkHttpImageDownloader())
                            .bind(mContext)
                            .into(findViewById<TextView>(R.id.tvContent))

            }

        // Toolbar counts and icons come from the DTO, with missing values taken as 0 or unchecked.
        findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCollectCountTV().text = (contentDto?.collectCount ?: 0).toString()
        updateCollectIcon(contentDto?.collectStatus ?: 0)

        findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeCountTV().text = (contentDto?.likeCount ?: 0).toString()
        updateLikeIcon(contentDto?.likeStatus ?: 0)

    }

    /**
     * 请求网络内容
     */
    fun requestContent() {
        val idModel = IdModel()
        idModel.setId(contentId)
        // Detail request for contentId. A success passes the DTO on, which may be null.
        ApiServiceFactory.create(this).getContentDetail(idModel, object : RestCallback<ContentDto>() {
            override fun onSuccess(t: ContentDto?) {
                onContentSuccess(t)

            }

            override fun onFailure(errorCode: String, message: String) {
                super.onFailure(errorCode, message)
                // A failure hides the WebView and shows the retry view. Error code "12200" gets a
                // different hint text from every other code.
                findViewById<WebView>(R.id.evalu_webview).visibility = View.GONE
                retryView.showRetry()

                if (("12200" == errorCode)) {
                    hintView?.text = "动态已被删除"
                } else {
                    hintView?.text = "动态加载失败"
                }
            }

        })
    }

    private fun onContentSuccess(bean: ContentDto?) {
        // A null body is handled like a failure: load-failed hint and retry view.
        if (bean != null) {
            bindContent(bean)
        } else {
            hintView?.text = "动态加载失败"
            retryView.showRetry()
        }
    }

    /*----------------------加载评论----------------------*/

    /**
     * 加载评论
     */
    private fun loadComments() {
        // The comment query filters by businessId and businessType. A negative pageNo is clamped
        // to 0 before page pageNo + 1 is requested.
        val commentRequest = MerchantCommentModel()
        val condition = HashMap<String, Any>()
        condition["businessId"] = contentId
        condition["businessType"] = businessType
        commentRequest.condition = condition

        commentRequest.pageSize = pageSize
        if (pageNo < 0) {
            pageNo = 0;
        }
        commentRequest.pageNo = pageNo + 1

        ApiServiceFactory.create(this).getCommentList(commentRequest, object : RestCallback<MerChanCommentDto>() {
            override fun onSuccess(t: MerChanCommentDto) {
                onRequestSuccess(t)
            }

            // A failure shows the server message and ends the load-more spinner as a success, so
            // another pull can retry the same page.
            override fun onFailure(errorCode: String, message: String) {
                ToastUtils.showToast(message)
                findViewById<SmartRefreshLayout>(R.id.freshlayout).finishLoadMore(true)
            }

        })
    }

    private fun onRequestSuccess(data: MerChanCommentDto) {

        // A non-empty page sets the total, appends the items and ends load-more normally. An empty
        // page marks that no more data exists and leaves the total unchanged.
        if (data.content.size > 0) {
            setCommentCountText(data.total)
            comments.addAll(data.content)
            adapter.notifyDataSetChanged()
            findViewById<SmartRefreshLayout>(R.id.freshlayout).finishLoadMore(true)
        } else {
            findViewById<SmartRefreshLayout>(R.id.freshlayout).finishLoadMoreWithNoMoreData()
        }
        // The next request uses the page number the server returned. Example: a reply with pageNo
        // 2 makes the next load ask for page 3.
        this.pageNo = data.pageNo
        adapter.notifyDataSetChanged()
    }

    /*----------------------------评论------------------------------*/

    private var draftText: String = ""

    var commentDialog: CommentDialog? = null
        private set

    /**
     * The dialog is created once and reused, with onCommentSubmit as its send handler. The
     * keyboard is opened on each show.
     */
    protected fun showCommentInput() {
        if (commentDialog == null) {
            commentDialog = CommentDialog(this as Activity)
            commentDialog?.setOnSendListener(this::onCommentSubmit)
        }
        commentDialog?.show()
        commentDialog?.showSoftInput()
    }

    private fun onCommentSubmit(content: String) {
        if (StringUtils.isNotEmpty(content)) {
            // adapter.parentId 0 means a new top-level comment; any other value sends a reply to
            // that parent. Empty input only shows a toast.
            if (adapter.parentId == 0L) {
                //评论资讯，不是评论子回复
                sendComment(content, false)
            } else {
                sendComment(content, true)
            }
        } else {
            ToastUtils.showToastInternal("请输入评论")
        }
    }

    private fun updateCollectIcon(collectStatus: Int) {
        if (collectStatus == 1) {
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCollectIV().setImageResource(R.mipmap.icon_sc_red);
        } else {
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCollectIV().setImageResource(R.mipmap.icon_sc_uncheck);
        }
    }

    private fun updateLikeIcon(likeStatus: Int) {
        if (likeStatus == 1) {
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeIV().setImageResource(R.mipmap.icon_zan_red);
        } else {
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeIV().setImageResource(R.mipmap.icon_zan_uncheck);
        }
    }


    /**
     * Not logged in opens login and changes nothing. type 1 collects and any other value cancels.
     * The icon, count and toast change before the request, and its callbacks do nothing, so a
     * failed request leaves the new state on screen.
     */
    private fun toggleCollect(type: Int) {
        //判断登录状态
        if (!CommonUtils.isLoggedIn()) {
            AccountRouter.toLogin(this)
            return
        }
        if (type == 1) {
            ToastUtils.showToastInternal("收藏成功")
            contentDto?.collectStatus = 1
            updateCollectIcon(1)
            contentDto?.collectCount = (contentDto?.collectCount ?: 0) + 1
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCollectCountTV().text = (contentDto?.collectCount ?: 0).toString()

            val idModel = IdCollectModel()
            idModel.setId(contentId.toInt())
            ApiServiceFactory.create(this).collect(idModel, object : RestCallback<String>() {
                override fun onSuccess(t: String?) {
                }

                override fun onStart() {
                }

                override fun onFinish() {
                }
            })
        } else {
            ToastUtils.showToastInternal("取消成功")
            contentDto?.collectStatus = 0
            updateCollectIcon(0)
            contentDto?.collectCount = (contentDto?.collectCount ?: 0) - 1
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCollectCountTV().text = (contentDto?.collectCount ?: 0).toString()

            val idModel = IdCollectModel()
            // Cancelling sends contentId as businessId with businessType 3, while collecting sends
            // contentId as id.
            idModel.setBusinessId(contentId.toInt())
            idModel.setBusinessType(3)
            ApiServiceFactory.create(this).cancelCollect(idModel, object : RestCallback<String>() {
                override fun onSuccess(t: String?) {
                }

                override fun onStart() {
                }

                override fun onFinish() {
                }
            })
        }
    }

    /**
     * Same login check and state-first update as toggleCollect. The LikeChangeEvent carries the
     * new count before the request is sent, and operate is set to type (1 like, 0 unlike).
     */
    private fun toggleLike(type: Int) {
        //判断登录状态
        if (!CommonUtils.isLoggedIn()) {
            AccountRouter.toLogin(this)
            return
        }
        if (type == 1) {
            ToastUtils.showToastInternal("点赞成功")
            contentDto?.likeStatus = 1
            updateLikeIcon(1)
            contentDto?.likeCount = (contentDto?.likeCount ?: 0) + 1
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeCountTV().text = (contentDto?.likeCount ?: 0).toString()
        } else {
            ToastUtils.showToastInternal("取消成功")
            contentDto?.likeStatus = 0
            updateLikeIcon(0)
            contentDto?.likeCount = (contentDto?.likeCount ?: 0) - 1
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeCountTV().text = (contentDto?.likeCount ?: 0).toString()
        }
        EventBus.getDefault().post(LikeChangeEvent(contentId, type, contentDto?.likeCount ?: 0))

        val idModel = OperateModel()
        idModel.setId(contentId)
        idModel.setOperate(type)
        ApiServiceFactory.create(this).operate(idModel, object : RestCallback<String>() {
            override fun onSuccess(t: String?) {
            }

            override fun onFailure(errorCode: String, message: String) {
                super.onFailure(errorCode, message)
            }
        })
    }


    /**
     * Black full-screen container for WebView video. onTouchEvent returns true, so touches that
     * its children do not take never reach the views beneath it.
     */
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {
        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }

        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.black))
        }
    }

    /**
     * When isHuifu is true the reply goes to adapter.parentId; otherwise parentId is null and the
     * comment is top-level. userId is the login user's id parsed as Long, or 0 if it is missing or
     * not a number.
     */
    fun sendComment(content: String?, isHuifu: Boolean) {
        val commentRequest = CommentReplyModel()
        commentRequest.businessId = contentId
        commentRequest.businessType = businessType
        if (isHuifu) {
            commentRequest.parentId = adapter.parentId
        } else {
            commentRequest.parentId = null
        }
        // Callers reach this only through onCommentSubmit with non-empty text, so content is not
        // null here.
        commentRequest.content = content!!
        commentRequest.userId = LocalData.getLoginUser().userId?.toLongOrNull() ?: 0
        ApiServiceFactory.create(this).addCommentReply(commentRequest, object : RestCallback<String>() {
            override fun onSuccess(t: String?) {
                // Only a non-null response is treated as the new comment's id, which is parsed
                // with toLong for insertComment.
                if (t != null) {
                    onCommentSuccess(t, content)
                }
            }

            override fun onFailure(errorCode: String, message: String) {
                super.onFailure(errorCode, message)
            }

            private fun onCommentSuccess(replyId: String, content: String?) {
                commentDialog?.setHint("请回复点什么")
                commentDialog?.clearInput()

                // Only top-level comments raise the count; replies are inserted without changing
                // it.
                if (adapter.parentId == 0L) {
                    commentCount++
                    setCommentCountText(commentCount)
                }
                SystemMessageHelper.handleActivity(this@ContentH5DetailActivity)
                adapter.insertComment(replyId.toLong(), content, contentId)

            }

        })
    }

    fun initToolbar() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this::onBackClick)
        // The right-hand top icon shares the content through share().
        findViewById<ImageView>(R.id.iv_right).onClick { share() }

        findViewById<CommentToolbarLayout>(R.id.commentToolbar).setCommentToolbarNoSentListener(object : CommentToolbarLayout.ToolbarActionListener {
            // Each tap flips collect or like based on the DTO's current status; with no DTO loaded
            // it counts as unchecked and turns the state on.
            override fun onCollectClick() {
                if (contentDto?.collectStatus == 1) {
                    toggleCollect(0)
                } else {
                    toggleCollect(1)
                }
            }

            override fun onCommentListClick() {
            }

            override fun onLikeClick() {
                if (contentDto?.likeStatus == 1) {
                    toggleLike(0)
                } else {
                    toggleLike(1)
                }
            }

            override fun onCommentClick() {
                LogUtils.print("发送")
                adapter.parentId = 0
                showCommentInput()
            }

            override fun onShareClick() {
                // Visible height is the screen height minus the toolbar and the title bar. The
                // comment block top is linearDelaty.top + llComment.top, and delta is that top
                // relative to the current scroll.
                val displayHeight = DensityUtils.getScreenHeight(mContext) - findViewById<CommentToolbarLayout>(R.id.commentToolbar).measuredHeight - findViewById<View>(R.id.layout_title).measuredHeight
                val llCommentTopHeight = findViewById<LinearLayout>(R.id.linearDelaty).top + findViewById<RelativeLayout>(R.id.llComment).top
                val delta = llCommentTopHeight - findViewById<NestedScrollView>(R.id.nsv_container).scrollY
                LogUtils.print(" delta:" + llCommentTopHeight + "  llCommentTopHeight:" + delta + " displayHeight:" + displayHeight)
                val margin = 500
                // If the comment top lies within 500 px of the visible bottom or below it, the
                // view scrolls so the top sits 500 px above that bottom. Example: display 1600,
                // top 3000, scrollY 0 gives delta 3000 ≥ 1100, so it scrolls to 1900.
                if (delta >= displayHeight - margin) {
                    findViewById<NestedScrollView>(R.id.nsv_container).smoothScrollTo(0, (llCommentTopHeight - displayHeight).toInt() + margin)
                }
            }
        })
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    /**
     * Makes the next comment top-level: parentId 0, the default hint and no child-reply flag.
     */
    private fun onCommentClick(v: View?) {
        adapter.parentId = 0
        commentDialog?.setHint("请说点什么")
        adapter.replyingToChild = false
    }

    /**
     * Needs a loaded DTO. The share URL adds is_share=1, and a missing title or small cover is
     * passed as an empty string.
     */
    private fun share() {
        if (contentDto == null) return
        var title = if (contentDto?.title != null) contentDto?.title!! else ""
        val url = BaseUrls.ydmDemoUrl.plus("/#/info/article?is_share=1&id=") + contentId
        var imgUrl = if (contentDto?.coverUrlSmall != null) contentDto?.coverUrlSmall!! else ""

        ShareHelper.getInstance().shareWithUrl(this, title, url, imgUrl, "")

    }

    /**
     * Stores the count. Zero or less blanks both labels; otherwise the header shows full-width
     * brackets and the toolbar the bare number, so 5 gives "（5）" and "5".
     */
    private fun setCommentCountText(count: Int) {
        commentCount = count
        if (commentCount <= 0) {
            findViewById<TextView>(R.id.tvCommentCount).text = ""
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCommentCountTV()?.setText("")
        } else {
            val text: String = String.format("（%s）", count)
            findViewById<TextView>(R.id.tvCommentCount).text = text
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCommentCountTV()?.setText(count.toString())
        }
    }

    /**
     * Kept in step with the shown labels: set from the server total, raised by one per new
     * top-level comment and lowered by one per deletion.
     */
    protected var commentCount: Int = 0

    /**
     * Each pull at the list end requests the next page through loadComments.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadComments()

    }


    override fun onDestroy() {
        // Releases the RichText work bound to this activity. EventBus is unregistered only if
        // registered, so it cannot throw on a missing registration.
        RichText.clear(this)
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }


    override fun onStop() {
        super.onStop()
        // A page still loading is stopped when the screen is no longer visible; onRestart loads
        // pageUrl again.
        if (!pageLoaded!!) {
            findViewById<WebView>(R.id.evalu_webview).stopLoading()
        }

    }

    override fun onRestart() {
        super.onRestart()
        // A page stopped in onStop before it finished is loaded again when the screen returns.
        if (!pageLoaded!! && pageUrl != null) {
            findViewById<WebView>(R.id.evalu_webview).loadUrl(pageUrl!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(dataSynEvent: LoginSuccessEvent) {
        pageNo = 0
        comments.clear()
        adapter.notifyDataSetChanged()
        loadData()
    }

}
