/*
 * Shows one customer-service question with its HTML answer, fetched by the id that ARouter injects
 * into questionId, and lets the user rate the answer once. The retry view wraps the content and
 * moves between loading, content, empty and error states as the detail request finishes, and
 * onRetry repeats the request. The stored problemDetail and the feedbackSent flag both gate
 * submitFeedback, whose FeedbackCallback restyles the chosen row. The WebView's chrome client
 * moves fullscreen video into a holder on the window's decor view and back, switching the window's
 * fullscreen flag.
 */
package com.velvivio.zcbproject.operation.ui.me

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.zalritra.restlib.RestCallback

import com.alibaba.android.arouter.launcher.ARouter
import com.m7.imkfsdk.KfStartHelper

import com.velvivio.lbpet.base.BaseUrls
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.WebViewSettings
import com.velvivio.lbpet.base.bean.CustomServiceProblemDetailBean
import com.velvivio.lbpet.base.model.CustomProblemFeekBackModel
import com.velvivio.lbpet.base.model.IdCollectModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.content.ContentH5DetailActivity
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.utils.Logger
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/MyCustomerProblemPlay")
class CustomerProblemDetailActivity : CommBaseActivity() {

    /**
     * Filled from the "id" intent extra by the injector, and stays 0 when no extra is given.
     */
    @JvmField
    var questionId: Int = 0
    /**
     * Set only after a successful load; submitFeedback reads its isFeedbackFlag to learn whether a
     * rating already exists on the server.
     */
    private var problemDetail: CustomServiceProblemDetailBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_customer_problem_detail_layout
    }

    override fun initView() {
        // Injection comes first so questionId holds the extra before any request reads it;
        // otherwise the request would carry id 0.
        ARouter.getInstance().inject(this)
        setRetryView(findViewById<ScrollView>(R.id.llContent))
        retryView.showLoading()
        setupViews()
    }

    override fun loadData() {
        val param = IdCollectModel()
        param.id = questionId
        // A null body counts as empty rather than failed; only onFailure shows the error state,
        // and onRetry calls this method again from there.
        ApiServiceFactory.create(this).fetchCommonQuestionDetail(param, object : RestCallback<CustomServiceProblemDetailBean>() {
            override fun onFailure(code: String?, errorMsg: String?) {
                super.onFailure(code, errorMsg)
                retryView.showError()
            }

            override fun onSuccess(data: CustomServiceProblemDetailBean?) {
                if (data == null) {
                    retryView.showEmpty()
                } else {
                    retryView.showContent()
                    showDetail(data)
                }
            }
        })
    }

    fun showDetail(data: CustomServiceProblemDetailBean) {
        this.problemDetail = data
        findViewById<TextView>(R.id.tvTitle).text = data.question
        // A null answer is replaced by an empty string, so the page still loads as blank instead
        // of failing.
        findViewById<WebView>(R.id.webview).loadDataWithBaseURL(null, data.answer ?: "", "text/html", "UTF-8", null)
    }

    override fun onRetry() {
        loadData()
    }

    private fun setupViews() {
        findViewById<LinearLayout>(R.id.llContact).clickWithTrigger {
            // Logged-in users open chat with their username and their user id as text; everyone
            // else gets a fixed anonymous name and id "user0", so all guests share that id.
            val kf = KfStartHelper(this)
            if (!TextUtils.isEmpty(LocalData.getLoginUser().username)) {
                kf.initSdkChat(BaseUrls.appUuid, LocalData.getLoginUser().username, "${LocalData.getLoginUser().userId}")
            } else {
                kf.initSdkChat(BaseUrls.appUuid, "匿名用户", "user0")
            }
        }

        // The llOk row sends status 0 and the llNo row sends 1; FeedbackCallback uses the same
        // values to choose which row to highlight.
        findViewById<LinearLayout>(R.id.llOk).clickWithTrigger {
            submitFeedback(0)
        }

        findViewById<LinearLayout>(R.id.llNo).clickWithTrigger {
            submitFeedback(1)
        }

        findViewById<CustomTitleBar>(R.id.customTitleBar).setTitle("查看解决方案")
        findViewById<CustomTitleBar>(R.id.customTitleBar).setBack(View.OnClickListener { it ->
            finish()
        })

        WebViewSettings.create().init(findViewById<WebView>(R.id.webview))
        // Images are held back so the text renders first; both onPageFinished and progress
        // reaching 100 lift the block, whichever happens first.
        findViewById<WebView>(R.id.webview).settings.blockNetworkImage = true
        findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            override fun onReceivedError(webView: WebView, i: Int, s: String, s1: String) {
                super.onReceivedError(webView, i, s, s1)
            }

            override fun onPageFinished(webView: WebView, s: String) {
                super.onPageFinished(webView, s)
                findViewById<WebView>(R.id.webview).settings.blockNetworkImage = false
            }
        }

        findViewById<WebView>(R.id.webview).webChromeClient = object : WebChromeClient() {
            // Supplies an empty full-size frame as the placeholder shown while a video loads.
            override fun getVideoLoadingProgressView(): View {
                val frameLayout = FrameLayout(this@CustomerProblemDetailActivity)
                frameLayout.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                return frameLayout
            }

            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                showFullscreen(view, callback)
            }

            override fun onHideCustomView() {
                hideFullscreen()
            }

            // Only full progress acts: the WebView is made visible and the retry view switches to
            // content, a second path to the same state as a successful load.
            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    pageLoaded = true
                    webView.visibility = View.VISIBLE
                    retryView?.showContent()
                    findViewById<WebView>(R.id.webview).settings.blockNetworkImage = false
                }
            }
        }
    }

    /**
     * customView is non-null exactly while a video is fullscreen; the callback is kept so
     * hideFullscreen can tell the WebView the view was closed.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var customView: View? = null
    private var fullscreenContainer: FrameLayout? = null

    companion object {
        /**
         * One shared match-parent params object sizes both the video view and its container.
         */
        private val fullscreenLayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Does nothing when no video is fullscreen. Otherwise it leaves fullscreen, detaches the
     * holder, clears the state and then notifies the WebView.
     */
    private fun hideFullscreen() {
        if (customView == null) {
            return
        }
        setFullscreenFlag(true)
        val decorView = window.decorView as FrameLayout
        decorView.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        customViewCallback!!.onCustomViewHidden()
        findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
    }

    private fun showFullscreen(view: View, callback: WebChromeClient.CustomViewCallback) {
        Logger.debug("view:$view")
        // A second fullscreen request while one is showing is closed at once through its own
        // callback, so only one custom view is attached at a time.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        val decorView = window.decorView as FrameLayout
        fullscreenContainer = ContentH5DetailActivity.FullscreenHolder(this)
        fullscreenContainer!!.addView(view, fullscreenLayoutParams)
        decorView.addView(fullscreenContainer, fullscreenLayoutParams)
        customView = view
        // Passing false sets FLAG_FULLSCREEN, which hides the status bar while the video plays.
        setFullscreenFlag(false)
        customViewCallback = callback
    }

    var pageLoaded: Boolean? = false

    private var feedbackSent = false

    /**
     * The meaning is inverted: true writes 0 under the mask and clears FLAG_FULLSCREEN, false sets
     * it; the mask keeps every other window flag unchanged.
     */
    private fun setFullscreenFlag(enable: Boolean) {
        window.setFlags(
            if (enable) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    fun submitFeedback(status: Int) {
        // Blocks a second rating when the server recorded one before this screen opened
        // (isFeedbackFlag) or when one succeeded during this visit (feedbackSent).
        if (problemDetail!!.isFeedbackFlag || feedbackSent) {
            ToastUtils.showToast("您已提交过反馈")
            return
        }

        val param = CustomProblemFeekBackModel()
        // Sent as a Long here, while the detail request takes the Int as it is.
        param.questionId = questionId.toLong()
        param.status = status
        ApiServiceFactory.create(this).submitProblemFeedback(param, FeedbackCallback(status, this))
    }

    /**
     * Holds the activity so it can set feedbackSent and restyle the row that matches status: 0
     * restyles the llOk row, and any other value restyles the llNo row.
     */
    class FeedbackCallback(private val status: Int, private val activity: CustomerProblemDetailActivity) :
        RestCallback<String>() {
        /**
         * Only a toast is shown; feedbackSent stays false, so the user can submit again.
         */
        override fun onFailure(code: String?, errorMsg: String?) {
            ToastUtils.showToast(errorMsg)
        }

        override fun onSuccess(data: String?) {
            activity.feedbackSent = true
            if (status == 0) {
                activity.findViewById<LinearLayout>(R.id.llOk).setBackgroundResource(R.drawable.shape_17dp_rc_1_fd5167_wid)
                activity.findViewById<ImageView>(R.id.ivOk).setImageResource(com.velvivio.zcbproject.operation.R.mipmap.ydm_base_icon_custoer_problem_ok_red)
                activity.findViewById<TextView>(R.id.tvOk).setTextColor(ContextCompat.getColor(activity, R.color.text_fd5167))
            } else {
                activity.findViewById<LinearLayout>(R.id.llNo).setBackgroundResource(R.drawable.shape_17dp_rc_1_fd5167_wid)
                activity.findViewById<ImageView>(R.id.ivNo).setImageResource(com.velvivio.zcbproject.operation.R.mipmap.ydm_base_icon_custoer_problem_no_red)
                activity.findViewById<TextView>(R.id.tvNo).setTextColor(ContextCompat.getColor(activity, R.color.text_fd5167))
            }
            ToastUtils.showToast("感谢您的反馈")
        }
    }
}
