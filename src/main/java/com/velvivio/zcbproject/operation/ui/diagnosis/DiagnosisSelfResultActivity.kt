/*
 * Shows a self-check result: a drug suggestion list from the DTO passed in, and a comprehensive
 * text shown either in a WebView or as rich text in a TextView, depending on what the HTML
 * contains. initView reads the DTO from the intent extra "key_data" and sets up the WebView and
 * its clients. initData relies on the result stored by initView and binds the content. The
 * WebChromeClient's custom-view callbacks go to showCustomView and hideCustomView, which share
 * customView, fullscreenContainer and customViewCallback to lay a fullscreen view over the decor
 * view and later remove it.
 */
package com.velvivio.zcbproject.operation.ui.diagnosis

import android.content.Context
import android.graphics.PixelFormat
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.WebViewSettings
import com.velvivio.lbpet.base.dto.ConsultationDto
import com.velvivio.lbpet.base.dto.DiseaseQuestionComprehensiveDTO
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.article.EvaluationDetailActivity
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.utils.Logger
import com.zzhoujay.richtext.CacheType
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.ig.DefaultImageGetter
import kotlinx.android.synthetic.main.operation_activity_diagnosis_self_result.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/diagnosisSelfResult")
class DiagnosisSelfResultActivity: CommBaseActivity() {

    companion object {
        /**
         * Shared MATCH_PARENT params, used both for the custom view inside the fullscreen
         * container and for the container inside the decor view; the LinearLayout constants work
         * here because MATCH_PARENT is defined once in ViewGroup.LayoutParams.
         */
        private val fullScreenLayoutParams = FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
    }

    lateinit var mContext: Context
    private var result: DiseaseQuestionComprehensiveDTO? = null
    private var customView: View? = null
    private var fullscreenContainer: FrameLayout? = null

    /**
     * Kept so hideCustomView can tell the WebView that its fullscreen view has been dismissed.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    /**
     * Becomes true once the WebView reports progress 100.
     */
    var pageLoaded: Boolean? = false
    override fun getLayoutId(): Int = R.layout.operation_activity_diagnosis_self_result

    override fun initView() {
        mContext = this
        titleBar.setTitle("自查结果")
        window.setFormat(PixelFormat.TRANSLUCENT)

        // The nullable cast gives null when the intent or the extra is missing, but throws
        // ClassCastException if the extra holds another type.
        result = intent?.getSerializableExtra("key_data") as DiseaseQuestionComprehensiveDTO?

        tvJoin.click {
            requestConsultation()
        }

        // When no result was passed, neither branch runs and both views keep the visibility set in
        // the layout.
        result?.let {
            if (!it.drugDetailList.isNullOrEmpty()) {
                suggestionLayout.setData(it.drugDetailList)
                suggestionLayout.visibility = View.VISIBLE
                lineSpace.visibility = View.VISIBLE
            } else {
                suggestionLayout.visibility = View.GONE
                lineSpace.visibility = View.GONE
            }
        }

        WebViewSettings.create().init(evalu_webview)
        // Network images stay blocked until the page finishes, so text lays out first;
        // onPageFinished and the progress-100 callback both lift the block because either may come
        // first.
        evalu_webview.settings.blockNetworkImage = true
        evalu_webview.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                evalu_webview.settings.blockNetworkImage = false
            }
        }

        evalu_webview.webChromeClient = object : WebChromeClient() {
            override fun getVideoLoadingProgressView(): View {
                val frameLayout = FrameLayout(mContext)
                // -1, -1 is MATCH_PARENT in both directions, so this empty placeholder fills the
                // video area while it loads.
                frameLayout.layoutParams = FrameLayout.LayoutParams(-1, -1)
                return frameLayout
            }

            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                showCustomView(view, callback)
            }

            override fun onHideCustomView() {
                hideCustomView()
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Only full progress counts as loaded: the WebView is shown, the retry view
                // switches to content and image loading is unblocked.
                if (newProgress == 100) {
                    pageLoaded = true
                    view.visibility = View.VISIBLE
                    retryView?.showContent()
                    evalu_webview.settings.blockNetworkImage = false
                }
            }
        }
    }

    private fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        Logger.d("view:$view")
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // Tells the WebView the new fullscreen request is dismissed at once, so the view
            // already shown keeps the screen.
            callback.onCustomViewHidden()
            return
        }
        // The cast throws if the window's decor view is not a FrameLayout.
        val decor = window.decorView as FrameLayout
        fullscreenContainer = EvaluationDetailActivity.FullscreenHolder(mContext)
        fullscreenContainer!!.addView(view, fullScreenLayoutParams)
        decor.addView(fullscreenContainer, fullScreenLayoutParams)
        customView = view
        // Passing false sets FLAG_FULLSCREEN, hiding the status bar while the custom view is up.
        setFullscreenFlags(false)
        customViewCallback = callback
    }

    private fun hideCustomView() {
        // Returns when nothing is shown, so customViewCallback below is only used after
        // showCustomView has stored it.
        if (customView == null) {
            return
        }
        setFullscreenFlags(true)
        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        customViewCallback!!.onCustomViewHidden()
        evalu_webview.visibility = View.VISIBLE
    }

    /**
     * setFlags changes only the bits in the mask: true clears FLAG_FULLSCREEN and false sets it.
     */
    private fun setFullscreenFlags(fullscreen: Boolean) {
        window.setFlags(
                if (fullscreen) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    private fun requestConsultation() {
        // A logged-out user is sent to login and no request is made.
        if (!CommonUtils.isLoggedIn()) {
            AccountRouter.navigateLogin(mContext)
            return
        }
        ApiServiceFactory.create(mContext).getConsultationList(BaseReq(), object : RestCallback<List<ConsultationDto>>() {
            override fun onSuccess(consultations: List<ConsultationDto>?) {
                // A null list counts as size 0, so null or empty opens the add-inquiry screen and
                // one or more consultations open the user's inquiry list.
                if ((consultations?.size ?: 0) > 0) {
                    OperationRouter.openMyInquiry(mContext)
                } else {
                    OperationRouter.openAddInquiry(mContext)
                }
            }

            override fun onFailure(errorCode: String?, errorDesc: String?) {
                super.onFailure(errorCode, errorDesc)
                // After the base failure handling, a failed lookup falls back to the add-inquiry
                // screen.
                OperationRouter.openAddInquiry(mContext)
            }
        })
    }

    override fun initData() {
        bindComprehensive(result)
    }

    fun loadHtml(content: String) {
        // The HTML is passed as data with no base URL or history URL.
        evalu_webview.loadDataWithBaseURL(null, content, "text/html; charset=UTF-8", "UTF-8", null)
        evalu_webview.visibility = View.VISIBLE
        tvContent.visibility = View.GONE
        Logger.d("${System.currentTimeMillis()}")
    }

    private fun bindComprehensive(comprehensive: DiseaseQuestionComprehensiveDTO?) {
        val data = comprehensive?.comprehensive
        // Example: a comprehensive text containing ".mp4" goes to the WebView and returns early;
        // plain HTML without these markers, or a null text, takes the RichText path below.
        if (data != null) {
            if (data.contains(".mp4") || data.contains("xiumi.us")
                    || data.contains("background: url(")) {
                loadHtml(data)
                return
            }
        }
        // The RichText path hides the WebView and shows the TextView instead.
        retryView?.showContent()
        evalu_webview.visibility = View.GONE
        tvContent.visibility = View.VISIBLE
        // The cache dir is set before building, since the RichText below caches with
        // CacheType.all.
        RichText.initCacheDir(mContext)
        RichText.fromHtml(comprehensive?.comprehensive).autoFix(true).resetSize(true).scaleType(ImageHolder.ScaleType.fit_auto)
                .clickable(true).errorImage { _, _, _ -> applicationContext.resources.getDrawable(R.mipmap.common_new_default_error) }
                .cache(CacheType.all).imageGetter(DefaultImageGetter()).imageDownloader(com.zzhoujay.okhttpimagedownloader.OkHttpImageDownloader()).bind(mContext).into(tvContent)
    }

    override fun onDestroy() {
        // Releases the RichText resources bound to this activity before the base teardown.
        RichText.clear(this)
        super.onDestroy()
    }

}
