/*
 * Shows one article: it reads the article id or a page address from the intent, fetches the
 * article detail, and then either renders the HTML content natively with RichText or loads a web
 * page in the WebView when the content holds video or certain markers. Under the article it pages
 * comments into a RecyclerView through load-more and posts new comments or replies through one
 * shared dialog. The like, collect and comment counters live in fields that stay at -1 until the
 * detail arrives, and that value blocks the toggles and the back-event. Like and collect change
 * the icon and counter first and then send the request. Fullscreen web video is shown in a black
 * holder added over the decor view. Leaving the screen posts the read and like state on EventBus
 * and sets result 100.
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
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.AritcleDetailBean
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.MerChanCommentDto
import com.velvivio.lbpet.base.event.EvsFindKnowPhysicianModel
import com.velvivio.lbpet.base.event.EvsFindReviewPhysicianModel
import com.velvivio.lbpet.base.model.ArictleDetailModel
import com.velvivio.lbpet.base.model.CommentReplyModel
import com.velvivio.lbpet.base.model.DianZanModel
import com.velvivio.lbpet.base.model.IdCollectModel
import com.velvivio.lbpet.base.model.MerchantCommentModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout
import com.velvivio.lbpet.base.widgets.dialogs.CommentDialog
import com.velvivio.lbpet.base.widgets.dialogs.WechatCodeDialog
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.MerChanCommentAdapter
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.DensityUtil
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.zzhoujay.okhttpimagedownloader.OkHttpImageDownloader
import com.zzhoujay.richtext.CacheType
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.DrawableGetter
import com.zzhoujay.richtext.ig.DefaultImageGetter
import de.greenrobot.event.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//app/pet/pet/articleDetail")
class EvaluationDetailActivity : CommBaseActivity(), OnLoadMoreListener {

    override fun getLayoutId(): Int = R.layout.operation_activity_evaluation_detail_layout

    /**
     * Set by enterFullscreen and called in exitFullscreen so the WebView knows its custom view was
     * removed.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    /**
     * Injected from the route extras, 0 when absent; handed to SystemMessageHelper at the end of
     * onShow.
     */
    @JvmField
    @Autowired
    var pushId: Long = 0

    /**
     * Sent as businessType in both the comment list query and each new comment; the collect-cancel
     * request uses its own fixed value instead.
     */
    @JvmField
    @Autowired
    var businessType = 16

    /**
     * Non-null exactly while a fullscreen custom view is attached; enterFullscreen and
     * exitFullscreen both test it first.
     */
    private var fullscreenView: View? = null
    private var fullscreenContainer: FrameLayout? = null

    /**
     * Nothing happens on success, because toggleLike has already updated the icon and the counter
     * before the request is sent.
     */
    private class LikeCallback : RestCallback<String>() {
        override fun onSuccess(s: String) {

        }

        override fun onFailure(code: String, errorMsg: String) {
            super.onFailure(code, errorMsg)
        }
    }

    /**
     * Passed to the cancel-collect request; the collect icon was already changed in toggleCollect.
     */
    private class CollectAddCallback : RestCallback<String>() {
        override fun onSuccess(s: String) {

        }

        override fun onFailure(code: String, errorMsg: String) {
            super.onFailure(code, errorMsg)
        }
    }

    /**
     * Passed to the add-collect request; like the others it only defers failures to the base
     * callback.
     */
    private class CollectRemoveCallback : RestCallback<String>() {
        override fun onSuccess(s: String) {

        }

        override fun onFailure(code: String, errorMsg: String) {
            super.onFailure(code, errorMsg)
        }
    }


    /**
     * Created in setupCommentList, which onShow runs before loadComments and the toolbar
     * listeners; any earlier access throws.
     */
    lateinit var adapter: MerChanCommentAdapter
    /**
     * Last page number the server reported; loadComments asks for pageNo + 1, so 0 means the first
     * request asks for page 1.
     */
    private var pageNo = 0
    private var pageSize = 10

    /**
     * Built on the first showCommentDialog call and reused, so its send listener is attached once.
     */
    var commentDialog: CommentDialog? = null
    /**
     * Starts from the server total and is then moved by one locally when a top-level comment is
     * posted or a comment is deleted.
     */
    var commentCount = 0
    var shareDialog: WechatCodeDialog? = null

    /**
     * The same list instance is given to the adapter, so addAll followed by notifyDataSetChanged
     * shows new rows.
     */
    val comments = mutableListOf<MerChanCommentDto.ContentBean>()
    private var likeModel = DianZanModel()
    var article: AritcleDetailBean? = null
    private var secondLikeModel = DianZanModel()
    /**
     * -1 means the detail has not arrived; toggleLike returns early on it, 1 means liked and
     * anything else shows the unliked icon.
     */
    var likeStatus = -1
    /**
     * Same -1 rule as likeStatus, checked in toggleCollect.
     */
    var collectStatus = -1
    /**
     * Stays -1 until showArticle, and the back handlers post no event while it is -1.
     */
    var likeCount = -1

    private var detailModel = ArictleDetailModel()
    /**
     * Filled in showArticle with tip, wechatNo and qrCode, empty strings when there is no WeChat
     * info, and handed to shareDialog.
     */
    var shareBundle = Bundle()
    private var pageIndex: Int = 1
    var articleId: Int = 0
    /**
     * Taken from the "webUrl" extra, otherwise built as RegionUrls.articleUrl followed by the id,
     * e.g. id 42 gives that prefix plus "42".
     */
    private var webUrl: String? = ""

    /**
     * Inject must come first so pushId and businessType hold routed values before loadComments and
     * the message helper read them.
     */
    override fun onShow() {
        ARouter.getInstance().inject(this)
        window.setFormat(PixelFormat.TRANSLUCENT)
        initTitleBar(findViewById(R.id.relativ_top))
        setRetryView(findViewById(R.id.freshlayout))
        // The retry view stays in loading state until the detail callback calls showContent,
        // showEmpty or showError.
        retryView.showLoading()
        findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
        shareBundle = Bundle()
        shareDialog = WechatCodeDialog(this@EvaluationDetailActivity)
        detailModel = ArictleDetailModel()
        likeModel = DianZanModel()
        secondLikeModel = DianZanModel()
        findViewById<TextView>(R.id.title_name).text = ""
        // An id extra of 0 counts as missing, leaving articleId at 0.
        if (intent.getIntExtra("id", 0) != 0) {
            articleId = intent.getIntExtra("id", 0)
        }

        // When a non-empty webUrl extra is given, none of the WebView settings and clients below
        // are applied; the page only loads if showArticle takes the web branch.
        if (intent.getStringExtra("webUrl") != null && intent.getStringExtra("webUrl")!!.isNotEmpty()) {
            webUrl = intent.getStringExtra("webUrl")
        } else {
            webUrl = RegionUrls.articleUrl + articleId

            // Cache-first loading, JavaScript and DOM storage turned on for the article page.
            val webSetting = findViewById<WebView>(R.id.evalu_webview).settings
            webSetting.setAppCacheEnabled(true)
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
            webSetting.javaScriptEnabled = true
            webSetting.domStorageEnabled = true
            webSetting.setAppCacheEnabled(true)
            // Appends a fixed marker to the default user agent so the page can see it runs inside
            // this app.
            webSetting.setUserAgentString(webSetting.userAgentString + "(68app-android youdianmeng-android)")
            // Images are held back while the page loads so text appears first; they are released
            // in onPageFinished and again at progress 100.
            findViewById<WebView>(R.id.evalu_webview).settings.blockNetworkImage = true
            findViewById<WebView>(R.id.evalu_webview).webViewClient = object : WebViewClient() {
                override fun onReceivedError(
                        webView: WebView,
                        errorCode: Int,
                        description: String,
                        failingUrl: String
                ) {
                    super.onReceivedError(webView, errorCode, description, failingUrl)
                    // On a load error the llAction row is made visible.
                    Log.i("WebView", "返回码" + errorCode + ".错误提示..." + description + "..url." + failingUrl)
                    findViewById<LinearLayout>(R.id.llAction).visibility = View.VISIBLE
                }

                override fun onPageFinished(webView: WebView, url: String) {
                    super.onPageFinished(webView, url)
                    findViewById<WebView>(R.id.evalu_webview).settings.blockNetworkImage = false

                }

                override fun onLoadResource(webView: WebView, url: String) {
                    super.onLoadResource(webView, url)
                    val mUrl = url.toLowerCase()
                    if (mUrl.endsWith(".gif")) {
                    }
                }
            }
            // The setter exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findViewById<WebView>(R.id.evalu_webview).settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            findViewById<WebView>(R.id.evalu_webview).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            findViewById<WebView>(R.id.evalu_webview).webChromeClient = object : WebChromeClient() {
                // Supplies an empty full-size frame that the WebView shows while a video is
                // loading.
                override fun getVideoLoadingProgressView(): View {

                    val frameLayout = FrameLayout(this@EvaluationDetailActivity)
                    frameLayout.layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    )

                    return frameLayout
                }

                // Video fullscreen requests from the page are handled by enterFullscreen and
                // exitFullscreen.
                override fun onShowCustomView(view: View, callback: CustomViewCallback) {

                    enterFullscreen(view, callback)
                }

                override fun onHideCustomView() {

                    exitFullscreen()
                }

                // At progress 100 the page counts as loaded: pageLoaded stops onStop and onRestart
                // from interfering, and the content view replaces the loading state.
                override fun onProgressChanged(webView: WebView, progress: Int) {
                    if (progress == 100) {
                        RegionUrls.articleLoadCount++
                        pageLoaded = true

                        webView.visibility = View.VISIBLE
                        retryView.showContent()
                        findViewById<WebView>(R.id.evalu_webview).settings.blockNetworkImage = false

                        // Handler() uses the calling thread's looper, here the UI thread; after
                        // 500 ms the comment area and bottom bar are revealed below the page.
                        val handler = Handler()
                        handler.postDelayed({
                            findViewById<LinearLayout>(R.id.linearDelaty).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.relativBottom).visibility = View.VISIBLE
                        }, 500)
                    }
                }
            }
        }

        // Pull-to-refresh is off; the layout only pulls further comment pages through onLoadMore.
        findViewById<SmartRefreshLayout>(R.id.freshlayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.freshlayout).setOnLoadMoreListener(this)

        // Must run before loadComments, which relies on the adapter it creates.
        setupCommentList()
        findViewById<ImageView>(R.id.ivTopIcon).visibility = View.GONE
        // Forces the top icon to a 30 dp square, e.g. 90 px at density 3, creating LinearLayout
        // params if the view has none yet.
        var layoutParams: ViewGroup.LayoutParams? = findViewById<ImageView>(R.id.ivTopIcon).layoutParams
        val size = DensityUtil.dpToPx(30, applicationContext)
        when (layoutParams) {
            null -> layoutParams = LinearLayout.LayoutParams(size, size)
            else -> {
                layoutParams.width = size
                layoutParams.height = size
            }
        }

        findViewById<ImageView>(R.id.ivTopIcon).layoutParams = layoutParams

        // The detail and the comment requests run independently, so comments may arrive before the
        // article.
        loadArticleDetail()
        loadComments()
        setupToolbarListeners()

        // The title bar uses two thresholds: it shows at 72 dp or more and hides at 50 dp or less,
        // so between 51 and 71 dp nothing changes and it does not flicker; e.g. scrollY 240 px at
        // density 3 is 80 dp and shows it.
        findViewById<NestedScrollView>(R.id.nsv_container)?.let { scrollView ->
            scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
                val dp: Int = DensityUtil.pxToDp(scrollY, applicationContext)
                Log.d(
                        "leon",
                        "onScrollChange: v:$v scrollY:$scrollY oldScrollY:$oldScrollY" + "  dp:" + dp
                )

                if (dp >= 72) {
                    // Only acting while llTopTitle is INVISIBLE makes the slide-in run once per
                    // crossing rather than on every scroll event.
                    if (findViewById<LinearLayout>(R.id.llTopTitle).visibility == View.INVISIBLE) {
                        findViewById<ImageView>(R.id.ivTopIcon).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.title_name).text =
                                if (article != null && article!!.author != null) article!!.author else ""
                        // Slides the bar from one own height above into place over 300 ms;
                        // fillAfter keeps it at the end position.
                        val translateAnimation = TranslateAnimation(
                                Animation.RELATIVE_TO_SELF,
                                0f,
                                Animation.RELATIVE_TO_SELF,
                                0f,
                                Animation.RELATIVE_TO_SELF,
                                (-1).toFloat(),
                                Animation.RELATIVE_TO_SELF,
                                0f
                        )
                        translateAnimation.duration = 300
                        translateAnimation.fillAfter = true
                        findViewById<LinearLayout>(R.id.llTopTitle).startAnimation(
                                translateAnimation
                        )
                        findViewById<LinearLayout>(R.id.llTopTitle).visibility = View.VISIBLE
                    }
                } else if (dp <= 50) {
                    // Hiding is immediate, without an animation, and clears the author name from
                    // the title.
                    findViewById<ImageView>(R.id.ivTopIcon).visibility = View.GONE
                    findViewById<TextView>(R.id.title_name).text = ""
                    findViewById<LinearLayout>(R.id.llTopTitle).visibility = View.INVISIBLE
                }
            })
        }

        Logger.d(" EvaluationDetailActivity -pushID $pushId")
        // Marks the routed push message as read.
        SystemMessageHelper.markSystemMessageRead(pushId, this@EvaluationDetailActivity)
    }

    /**
     * A second custom view while one is shown is refused by telling its callback it was hidden at
     * once; otherwise the view goes into a black holder added over the decor view, cast here to
     * FrameLayout.
     */
    private fun enterFullscreen(view: View, callback: WebChromeClient.CustomViewCallback) {
        if (fullscreenView != null) {
            callback.onCustomViewHidden()
            return
        }
        window.decorView

        val rootLayout = window.decorView as FrameLayout

        val holder = FullscreenHolder(this@EvaluationDetailActivity)
        fullscreenContainer = holder
        // Holder and video view share the same MATCH_PARENT params from the companion object.
        holder.addView(view, fullscreenLayoutParams)
        rootLayout.addView(holder, fullscreenLayoutParams)
        fullscreenView = view
        // Passing false sets FLAG_FULLSCREEN, which hides the status bar for video.
        setFullscreenFlags(false)
        customViewCallback = callback
    }

    /**
     * Undoes enterFullscreen in reverse: clear the flag, remove the holder, reset both fields,
     * then notify the WebView; the callback is non-null because enterFullscreen sets it together
     * with fullscreenView.
     */
    private fun exitFullscreen() {
        if (fullscreenView == null) {
            return
        }
        setFullscreenFlags(true)
        val rootLayout = window.decorView as FrameLayout
        rootLayout.removeView(fullscreenContainer)
        fullscreenContainer = null
        fullscreenView = null
        customViewCallback!!.onCustomViewHidden()
        findViewById<WebView>(R.id.evalu_webview).visibility = View.VISIBLE
    }

    /**
     * The mask limits the change to FLAG_FULLSCREEN: true clears that bit, false sets it, other
     * window flags stay as they are.
     */
    private fun setFullscreenFlags(visible: Boolean) {
        val flags = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Records that a load was started so onRestart can start it again if onStop cut it short.
     */
    fun loadWebUrl() {
        webRequested = true
        findViewById<WebView>(R.id.evalu_webview).loadUrl(webUrl)
        Logger.d(System.currentTimeMillis().toString() + "")
    }

    /**
     * Fills counters, like and collect state and the share bundle, then chooses between web page
     * and native rendering.
     */
    fun showArticle(bean: AritcleDetailBean) {

        findViewById<TextView>(R.id.tv_read_count).text = ("阅读 " + bean.readCount)

        findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeCountTV().text =
            bean.likeCount.toString()
        likeCount = bean.likeCount

        // This title check decides both whether the WeChat row shows and what goes into
        // shareBundle further down.
        if (bean.popularizeWechatInfoDTO != null && bean.popularizeWechatInfoDTO.title != null && bean.popularizeWechatInfoDTO.title.isNotEmpty()) {
            findViewById<RelativeLayout>(R.id.rlAddWeixin).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rlAddWeixin).visibility = View.GONE
        }

        // Server values replace the -1 defaults here, which is what enables the like and collect
        // toggles.
        likeStatus = bean.likeStatus
        refreshLikeIcon()
        collectStatus = bean.collectStatus
        refreshCollectIcon()

        if (bean.popularizeWechatInfoDTO != null && bean.popularizeWechatInfoDTO.title != null && bean.popularizeWechatInfoDTO.title.isNotEmpty()) {
            shareBundle.putString("tip", bean.popularizeWechatInfoDTO.tip)
            shareBundle.putString("wechatNo", bean.popularizeWechatInfoDTO.wechatNo)
            shareBundle.putString("qrCode", bean.popularizeWechatInfoDTO.qrCode)
        } else {
            shareBundle.putString("tip", "")
            shareBundle.putString("wechatNo", "")
            shareBundle.putString("qrCode", "")
        }

        // loadArticleDetail stores the bean in article before calling this method, so article is
        // the same object as bean here.
        if (article != null) {
            if (article!!.authorImage != null) {
                ImageLoader.getInstance().displayImage(
                    applicationContext,
                    findViewById<ImageView>(R.id.ivTopIcon),
                    article!!.authorImage,
                    R.mipmap.ic_author_avatar
                )
            } else {
                findViewById<ImageView>(R.id.ivTopIcon).setImageResource(R.mipmap.ic_author_avatar)
            }
        } else {
            findViewById<ImageView>(R.id.ivTopIcon).setImageResource(R.mipmap.ic_author_avatar)
        }

        // Content containing ".mp4", "xiumi.us" or "background: url(" is shown as the web page
        // with the native header hidden; e.g. "<video src='a.mp4'>" goes to the WebView, and null
        // content takes the native branch.
        val url = article!!.content

        if (url != null && (url.contains(".mp4") || url.contains("xiumi.us") || (article?.content
                        ?: "").contains("background: url("))
        ) {
            findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llAuthor).visibility = View.GONE

            findViewById<LinearLayout>(R.id.linearDelaty)?.visibility = View.GONE

            findViewById<RelativeLayout>(R.id.relativBottom)?.visibility = View.GONE

            // In this branch linearDelaty and relativBottom come back 500 ms after the page
            // reaches progress 100.
            loadWebUrl()

        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llAuthor).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.linearDelaty)?.visibility = View.VISIBLE

            findViewById<RelativeLayout>(R.id.relativBottom)?.visibility = View.VISIBLE

            findViewById<TextView>(R.id.tvTitle).text = article!!.title

            // Author avatar drawn rounded with a radius argument of 17.5.
            ImageLoader.getInstance().displayRound(
                    this@EvaluationDetailActivity,
                    findViewById(R.id.ivHead),
                    17.5f,
                    article!!.authorImage
            )

            findViewById<TextView>(R.id.tvAuthor).text = (article!!.author)

            if (article!!.publishTime != null) {
                // publishTime is converted to Long and formatted by DateUtils; a null time leaves
                // the text view as it was.
                findViewById<TextView>(R.id.tvTime).text = DateUtils.formatTime(article!!.publishTime.toLong())
            }

            // The cache directory is set first so CacheType.all has somewhere to store images;
            // bind(this) ties the RichText instance to this activity so RichText.clear in
            // onDestroy releases it.
            RichText.initCacheDir(this@EvaluationDetailActivity)
            RichText.fromHtml(article!!.content)
                    .autoFix(true)
                    .resetSize(true)
                    .scaleType(ImageHolder.ScaleType.fit_auto)
                    .clickable(true)
                    .errorImage(DrawableGetter { _, _, _ ->
                        applicationContext.resources.getDrawable(R.mipmap.common_new_default_error)
                    })
                    .cache(CacheType.all)
                    .imageGetter(DefaultImageGetter())
                    .imageDownloader(OkHttpImageDownloader())
                    .bind(this)
                    .into(findViewById(R.id.tvContent))
        }
    }

    /**
     * Each call sends readFlag 1 with the article id and, when the extra is positive, the banner
     * id.
     */
    fun loadArticleDetail() {
        detailModel.id = articleId
        detailModel.readFlag = 1
        if (intent.getIntExtra("bannerId", 0) > 0) {

            // extras is non-null here because getIntExtra returned a positive value.
            detailModel.bannerId = intent.extras!!.getInt("bannerId").toLong()
        }
        ApiServiceFactory.create(this@EvaluationDetailActivity)
                .getArticleDetail(detailModel, object : RestCallback<AritcleDetailBean?>() {
                    // Content view is shown before the null check; a null body switches to the
                    // empty state instead.
                    override fun onSuccess(article: AritcleDetailBean?) {
                        retryView.showContent()
                        if (article != null) {

                            this@EvaluationDetailActivity.article = article
                            this@EvaluationDetailActivity.showArticle(article)
                        } else {
                            retryView.showEmpty()
                        }
                    }

                    // On failure the WebView is hidden and the retry view shows its error state.
                    override fun onFailure(code: String, errorMsg: String) {
                        super.onFailure(code, errorMsg)
                        findViewById<WebView>(R.id.evalu_webview).visibility = View.GONE
                        retryView.showError()
                    }
                })

    }

    /**
     * 更新信息列表
     */
    private fun setupCommentList() {
        findViewById<SmartRefreshLayout>(R.id.freshlayout).setOnLoadMoreListener(this)
        // The adapter wraps the comments list itself, not a copy of it.
        adapter = MerChanCommentAdapter(comments)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(this@EvaluationDetailActivity)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.bindToRecyclerView(findViewById(R.id.recyclerView))
        adapter.setEmptyView(R.layout.common_comment_empty)

        // 点击二级评论
        adapter.setChildTextClickListener(object : MerChanCommentAdapter.ChildTextClickListener {
            // The hint names the child reply at position inside the parent comment at
            // adapter.itemPosition; the adapter's parentId then decides where the reply is posted.
            override fun onChildTextClick(parenttId: Long, childId: Long, position: Int) {

                showCommentDialog()
                commentDialog?.setHint(
                        "回复 :" + comments[adapter.itemPosition]
                                .children[position]
                                .nickname
                )
            }
        })

        adapter.setItemRightClickListener(object : MerChanCommentAdapter.ItemRightClickListener {
            // Reply to a top-level comment; the hint shows that commenter's nickname.
            override fun onReplyClick(position: Int, userId: Long) {
                showCommentDialog()
                commentDialog?.setHint("回复 :" + comments[position].nickname)
            }

            // Deletion lowers the local count by one and refreshes both counters.
            override fun onItemDeleted() {
                commentCount--
                updateCommentCount(commentCount)
            }
        })
    }

    /**
     * Query is keyed by businessId and businessType; the page sent is pageNo + 1, e.g. after the
     * server reports page 2 the next call asks for page 3.
     */
    private fun loadComments() {
        val dataModel = MerchantCommentModel().apply {
            condition = hashMapOf<String, Any>().apply {
                this["businessId"] = articleId
                this["businessType"] = businessType
            }
            pageSize = this@EvaluationDetailActivity.pageSize
            if (this@EvaluationDetailActivity.pageNo < 0) this@EvaluationDetailActivity.pageNo = 0
            this.pageNo = this@EvaluationDetailActivity.pageNo + 1
        }
        ApiServiceFactory.create(this)
                .getCommentList(dataModel, object : RestCallback<MerChanCommentDto>() {

                    override fun onSuccess(commentDto: MerChanCommentDto) {

                        // 刷新信息列表
                        if (commentDto.content.size > 0) {
                            updateCommentCount(commentDto.total)

                            comments.addAll(commentDto.content)
                            adapter.notifyDataSetChanged()
                            findViewById<SmartRefreshLayout>(R.id.freshlayout).finishLoadMore(true)
                        } else {

                            findViewById<SmartRefreshLayout>(R.id.freshlayout).finishLoadMoreWithNoMoreData()
                        }

                        // pageNo follows the server's page number even for an empty page.
                        pageNo = commentDto.pageNo
                        adapter.notifyDataSetChanged()
                    }

                    // On failure the footer is reset and pageNo is unchanged, so the next
                    // load-more asks for the same page again.
                    override fun onFailure(code: String, errorMsg: String) {
                        ToastUtils.showToast(errorMsg)
                        findViewById<SmartRefreshLayout>(R.id.freshlayout).finishLoadMore(true)
                    }
                })
    }

    /**
     * Zero or less shows blank counters; e.g. total 5 shows "（5）" in the header and "5" on the
     * toolbar.
     */
    private fun updateCommentCount(total: Int) {
        commentCount = total
        if (commentCount <= 0) {
            findViewById<TextView>(R.id.tv_comment_count).setText("")
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCommentCountTV().text = ""
        } else {
            findViewById<TextView>(R.id.tv_comment_count).text = "（$total）"
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCommentCountTV().text =
                    total.toString()
        }
    }


    /**
     * 回复评论框
     */
    private fun showCommentDialog() {
        // Sent text goes through onCommentEntered whether the dialog was opened for a new comment
        // or a reply.
        if (commentDialog == null) {
            commentDialog = CommentDialog(this)
            commentDialog?.setOnSendListener(object : CommentDialog.OnSendListener {
                override fun onSend(content: String) {
                    onCommentEntered(content)
                }
            })
        }
        commentDialog?.show()
        commentDialog?.showSoftInput()
    }

    /**
     * adapter.parentId of 0L means a top-level comment, any other value a reply to that parent;
     * empty input only shows a toast.
     */
    private fun onCommentEntered(content: String) {
        if (StringUtils.isNotEmpty(content)) {
            if (adapter.parentId == 0L) {
                submitComment(content, false)
            } else {
                submitComment(content, true)
            }
        } else {
            ToastUtils.showToastInternal("请输入评论")
        }
    }

    /**
     * 评论
     */
    fun submitComment(content: String?, isChild: Boolean) {
        // Top-level comments send a null parentId; the user id is parsed from the logged-in user
        // and falls back to 0 when missing or not numeric.
        val model = CommentReplyModel()
        model.businessId = articleId.toLong()
        model.businessType = businessType

        if (isChild) {
            model.parentId = adapter.parentId
        } else {
            model.parentId = null
        }

        // Only reached from onCommentEntered, which has already rejected empty text.
        model.content = content!!
        model.userId = LocalData.getLoginUser().userId?.toLongOrNull() ?: 0

        ApiServiceFactory.create(this@EvaluationDetailActivity)
                .addCommentReply(model, object : RestCallback<String?>() {

                    // The returned string is used as the new comment's id for insertComment; a
                    // null body changes nothing, and only top-level posts raise the comment count.
                    override fun onSuccess(data: String?) {
                        data?.let {
                            commentDialog?.setHint("请回复点什么")
                            commentDialog?.clearInput()

                            if (adapter.parentId == 0L) {
                                commentCount++
                                updateCommentCount(commentCount)
                            }

                            adapter.insertComment(it.toLong(), content, articleId.toLong())
                            SystemMessageHelper.handleActivity(this@EvaluationDetailActivity)
                        }
                    }

                    override fun onFailure(code: String, errorMsg: String) {
                        super.onFailure(code, errorMsg)

                    }
                })
    }

    /**
     * Wires the comment toolbar, the WeChat button, share and back, all of which read the article
     * fields filled by showArticle.
     */
    fun setupToolbarListeners() {
        findViewById<CommentToolbarLayout>(R.id.commentToolbar).setCommentToolbarNoSentListener(object : CommentToolbarLayout.ToolbarActionListener {
            override fun onCommentClick() {
                Logger.i("发送")
                if (article != null) {
                    // Resetting parentId makes the next send a top-level comment rather than a
                    // reply.
                    adapter.parentId = 0L
                    showCommentDialog()
                }
            }

            override fun onLikeClick() {
                // The requested state is the opposite of the current one; while the status is
                // still -1 this asks for 1, which toggleLike then ignores.
                if (likeStatus == 1) {
                    toggleLike(0)
                } else {
                    toggleLike(1)
                }
            }

            override fun onCollectClick() {
                if (collectStatus == 1) {
                    toggleCollect(0)
                } else {
                    toggleCollect(1)
                }
            }

            // rHeigh is the comment block's offset inside the scroll content, absHeigh the visible
            // height between title and toolbar; e.g. screen 2000, toolbar 150, title 150 gives
            // 1700, and rHeigh 3000 at scrollY 0 passes the test and scrolls to 3000 - 1700 + 500
            // = 1800.
            override fun onCommentListClick() {
                //评论列表锚点
                val screenHeight = DensityUtils.getScreenHeight(this@EvaluationDetailActivity)

                val toolHeigh = findViewById<CommentToolbarLayout>(R.id.commentToolbar).measuredHeight
                val titleHeigh = findViewById<View>(R.id.layout_title).measuredHeight

                val rHeigh = findViewById<LinearLayout>(R.id.linearDelaty).top + findViewById<RelativeLayout>(R.id.llComment).top

                val absHeigh = screenHeight - toolHeigh - titleHeigh

                val scrllY = findViewById<NestedScrollView>(R.id.nsv_container).scrollY

                if (rHeigh - scrllY >= absHeigh - 500) {
                    findViewById<NestedScrollView>(R.id.nsv_container)
                            .smoothScrollTo(0, ((rHeigh - absHeigh).toInt() + 500))

                }

            }

            override fun onShareClick() {

            }

        })

        // Opens the WeChat dialog with the bundle filled in showArticle, only once the article has
        // loaded.
        findViewById<TextView>(R.id.tv_goto_detail).setOnClickListener {
            //添加微信
            if (article != null) {

                shareDialog?.show()
                shareDialog?.setData(shareBundle)
            }
        }

        findViewById<ImageView>(R.id.iv_right).setOnClickListener { shareArticle() }

        // The "know" extra picks which event type is posted; the read count sent is the fetched
        // value plus one, and nothing is posted until the detail has set likeCount.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {

            if (!intent.extras!!.getBoolean("know")) {
                val bus = EvsFindReviewPhysicianModel()
                if (likeCount != -1 && article != null) {

                    bus.readcount = article!!.readCount + 1
                    bus.likecount = likeCount
                    bus.likestatus = likeStatus
                    EventBus.getDefault().post(bus)
                }
            } else {
                val bus = EvsFindKnowPhysicianModel()
                if (likeCount != -1 && article != null) {
                    bus.readcount = article!!.readCount + 1
                    bus.likecount = likeCount
                    bus.likestatus = likeStatus
                    EventBus.getDefault().post(bus)
                }
            }
            // Result code 100 is returned to the caller on every exit through this button.
            setResult(100)
            finish()
        }
    }

    /**
     * Shares RegionUrls.shareArticleUrl followed by the id; null title, cover and description
     * become empty strings.
     */
    private fun shareArticle() {

        article?.let { aritcle ->
            ShareHelper.getInstance().shareWithUrl(
                    applicationContext,
                    aritcle.title ?: "",
                    RegionUrls.shareArticleUrl + articleId,
                    aritcle.coverUrlSmall ?: "",
                    aritcle.briefDesc ?: ""
            )
        }
    }

    /**
     * Login is checked first, then the -1 guard; the new count is computed from the server's
     * values, so toggling never drifts: with server status 0 and count 10, liking shows 11 and
     * unliking returns to 10, while with server status 1, unliking shows 9.
     */
    private fun toggleLike(operate: Int) {
        if (!CommonUtils.isLoggedIn()) {
            AccountRouter.instance.navigateLogin(this)
            return
        }

        if (likeStatus == -1) return
        likeStatus = operate
        refreshLikeIcon()

        likeCount = when {
            likeStatus == article?.likeStatus -> article?.likeCount ?: 0
            likeStatus == 1 -> (article?.likeCount ?: 0) + 1
            else -> (article?.likeCount ?: 0) - 1
        }
        findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeCountTV().text = likeCount.toString()

        if (likeStatus != -1) {
            // The request carries the article id and the requested operate value, 0 or 1 from the
            // toolbar.
            likeModel.id = articleId
            likeModel.operate = operate

            ApiServiceFactory.create(this).likeArticle(likeModel, LikeCallback())
        }
    }

    /**
     * The parameter shares the field's name, so the field is reached through this; cancelling
     * sends businessId with businessType 10, adding sends only id.
     */
    private fun toggleCollect(collectStatus: Int) {
        if (!CommonUtils.isLoggedIn()) {
            AccountRouter.instance.navigateLogin(this)
            return
        }

        if (this.collectStatus == -1) return
        this.collectStatus = collectStatus
        refreshCollectIcon()
        if (this.collectStatus == 0) {
            val model = IdCollectModel()
            model.businessId = articleId
            model.businessType = 10

            ApiServiceFactory.create(this@EvaluationDetailActivity)
                    .cancelCollect(model, CollectAddCallback())
        } else {
            val model = IdCollectModel()
            model.id = articleId

            ApiServiceFactory.create(this@EvaluationDetailActivity)
                    .collectArticle(model, CollectRemoveCallback())
        }
    }

    /**
     * Any value other than 1, including -1, shows the unchecked icon.
     */
    private fun refreshCollectIcon() {
        if (collectStatus == 1) {
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCollectIV().setImageResource(R.mipmap.icon_sc_red)
        } else {
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getCollectIV().setImageResource(R.mipmap.icon_sc_uncheck)
        }
    }

    /**
     * Same rule as refreshCollectIcon: only 1 shows the red icon.
     */
    private fun refreshLikeIcon() {
        if (likeStatus == 1) {
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeIV().setImageResource(R.mipmap.icon_zan_red)
        } else {
            findViewById<CommentToolbarLayout>(R.id.commentToolbar).getLikeIV().setImageResource(R.mipmap.icon_zan_uncheck)
        }
    }


    /**
     * =================================刷新列表
     **************************************
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        loadComments()
    }

    override fun onDestroy() {
        // Releases RichText work bound to this activity before the base teardown.
        RichText.clear(this)
        super.onDestroy()
    }

    /**
     * All setup happens in onShow.
     */
    override fun onInitData() {
    }

    /**
     * Same event and result as the back icon, then the normal back handling.
     */
    override fun onBackPressed() {

        if (!intent.extras!!.getBoolean("know")) {
            val bus = EvsFindReviewPhysicianModel()
            if (likeCount != -1 && article != null) {
                bus.readcount = article!!.readCount + 1
                bus.likecount = likeCount
                bus.likestatus = likeStatus
                EventBus.getDefault().post(bus)
            }
        } else {
            val bus = EvsFindKnowPhysicianModel()
            if (likeCount != -1 && article != null) {
                bus.readcount = article!!.readCount + 1
                bus.likecount = likeCount
                bus.likestatus = likeStatus
                EventBus.getDefault().post(bus)
            }
        }
        setResult(100)
        super.onBackPressed()
    }

    /**
     * Set only when the WebView reports progress 100; webRequested is set only by loadWebUrl.
     */
    var pageLoaded: Boolean = false
    private var webRequested = false

    /**
     * A page still loading when the screen stops is halted; a finished one is left as it is.
     */
    override fun onStop() {
        super.onStop()
        if (!pageLoaded) {
            findViewById<WebView>(R.id.evalu_webview).stopLoading()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // A web page stopped in onStop before it finished is loaded again when the screen returns.
        if (webRequested && !pageLoaded) {
            loadWebUrl()
        }
    }

    /**
     * Black container for fullscreen video that consumes every touch, so nothing under it reacts
     * while video is fullscreen.
     */
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {

        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }

        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.black))
        }
    }

    companion object {

        /**
         * One MATCH_PARENT instance shared by the holder and the video view in enterFullscreen.
         */
        private val fullscreenLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}
