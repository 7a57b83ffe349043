/*
 * Shows a headline article or a city policy page inside a progress-bar WebView, with back
 * navigation, sharing and handling of JavaScript dialogs and links. onCreate reads the intent
 * extras, configures the WebView, builds the page URL from the login user's city and the headline
 * id, then loads it. The fields filled by initViews (isPolicy, headlineId, cityId,
 * headlineContent) are read later by the URL builder and by the share button, so initViews must
 * run first. Share results come back through the event bus subscription, which is registered in
 * onCreate and removed in onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.webview

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.HttpAuthHandler
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.HeadlinePagingDto
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ShareHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.event.ShareSuccessEvent
import com.velvivio.zcj_common_libs.utils.Logger

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registered with the router under this path so it can be opened by path rather than by class.
 */
@Route(path = "/operation//HeadlineDetail")
class HeadlineDetailWebActivity : Activity() {

    /**
     * Chooses between the policy URL scheme and the article URL scheme; it is set from the
     * "is_policy" extra and defaults to false.
     */
    private var isPolicy: Boolean = false
    /**
     * Taken from the "headline_id" extra and replaced by a numeric "id" query parameter when the
     * activity is opened through a data URI.
     */
    private var headlineId: Int = 0
    /**
     * The last URL built in onCreate. In the article form it carries the user's token, which is
     * why every log line and the share link cut it at "&token=".
     */
    private var url: String = ""
    /**
     * Copied from the login user in initViews and used as the path segment right after the policy
     * prefix.
     */
    private var cityId: Int = 0
    private var placeholder: String = ""
    /**
     * Stays null when the "headline_dao" extra is missing or has another type; the share button
     * then falls back to empty strings.
     */
    private var headlineContent: HeadlinePagingDto.ContentBean? = null
    private var webView: ProgressWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title request and the status bar styling only run on KitKat and later. The
        // feature request has to come before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.requestFeature(Window.FEATURE_NO_TITLE)
            initStatusBar()
        }
        setContentView(R.layout.operation_ui_headline_web_layout)

        // Subscribes onDataSynEvent to share results; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        webView = findViewById(R.id.webview)
        // initViews fills isPolicy, headlineId and cityId, and the URL branch below depends on
        // them, so these two calls must stay before it.
        initViews()
        setupWebView()

        if (isPolicy) {
            val urlPrefix: String
            // Cities that pass isStandardCityOpen get their prefix from their own policy API base
            // plus the shared policy path. Any other city has to match one of the fixed ids below.
            if (CommonUtils.isStandardCityOpen(LocalData.getLoginUser().cityId)) {
                urlPrefix = CommonUtils.getStandardCity(LocalData.getLoginUser().cityId).policeBaseApi + RegionUrls.policyPath
            } else {
                when (LocalData.getLoginUser().cityId) {
                    110100 -> //北京
                        urlPrefix = RegionUrls.bjpetPolicyUrl
                    131100 -> //衡水
                        urlPrefix = RegionUrls.hspetPolicyUrl
                    340400 -> //淮南
                        urlPrefix = RegionUrls.hnpetPolicyUrl
                    370800 -> //济宁
                        urlPrefix = RegionUrls.jnpetPolicyUrl
                    370900 -> //泰安
                        urlPrefix = RegionUrls.tapetPolicyUrl
                    371000 -> //威海
                        urlPrefix = RegionUrls.whpetPolicyUrl
                    371100 -> //日照
                        urlPrefix = RegionUrls.rizhaopetPolicyUrl
                    371400 -> //德州
                        urlPrefix = RegionUrls.dzpetPolicyUrl
                    430100 -> //长沙
                        urlPrefix = RegionUrls.cspetPolicyUrl
                    430900 -> //益阳
                        urlPrefix = RegionUrls.yypetPolicyUrl
                    else -> {
                        // An unlisted city asks the activity to finish, but execution continues.
                        // With an empty prefix the url becomes just "cityId/headlineId" and is
                        // still passed to loadUrl.
                        finish()
                        urlPrefix = ""
                    }
                }
            }
            // For example, city 430100 and headline 57 give the Changsha prefix followed by
            // "430100/57".
            url = urlPrefix + cityId + "/" + headlineId
        } else {
            // Article form: the base URL followed directly by the id, then the token. With id 57
            // the logged and shared form is the base followed by "57".
            url = RegionUrls.articleUrl + headlineId + "&token=" + LocalData.getLoginUser().token
        }
        Logger.d("url -> " + url.substringBefore("&token="))
        webView!!.loadUrl(url)
        // The custom client is attached after loadUrl has been issued. Link handling and error
        // hiding come from it.
        webView!!.setWebViewClient(HeadlineWebViewClient())
    }

    /**
     * Applies dark status bar icons. It is only called from the KitKat branch of onCreate.
     */
    protected fun initStatusBar() {
        applyStatusBar(true)
    }

    /**
     * The 0.2f passed with the dark font flag is the alpha ImmersionBar uses when it cannot darken
     * the icons.
     */
    protected fun applyStatusBar(isDarkFont: Boolean) {
        ImmersionBar.with(this)
                .statusBarDarkFont(isDarkFont, 0.2f)
                .init()
    }

    /**
     * Exposes the WebView; it is null until onCreate has run findViewById.
     */
    fun getWebView(): ProgressWebView? {
        return webView
    }

    /**
     * Returns the full URL, token included; callers that show or share it strip the token
     * themselves.
     */
    fun getUrl(): String {
        return url
    }

    private fun initViews() {
        // The toolbar title comes from the "title_name" extra. A deep-link launch overwrites it
        // below with a fixed label.
        val titleName = intent.getStringExtra("title_name")
        findViewById<TextView>(R.id.title_name).text = titleName
        findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
        cityId = LocalData.getLoginUser().cityId
        isPolicy = intent.getBooleanExtra("is_policy", false)
        headlineId = intent.getIntExtra("headline_id", 0)
        try {
            // The cast throws when the extra is absent (null) or has a different type. The empty
            // catch leaves headlineContent null in both cases.
            headlineContent = intent.getSerializableExtra("headline_dao") as HeadlinePagingDto.ContentBean
        } catch (e: Exception) {
        }

        val data = intent.data
        if (data != null) {
            // A missing or non-numeric id keeps the extra's value. For example, "?id=12" gives 12
            // and "?id=abc" keeps headlineId.
            val id = data.getQueryParameter("id")?.toIntOrNull() ?: headlineId
            headlineId = id
            val titleView = findViewById<TextView>(R.id.title_name)
            titleView!!.text = "头条"
        }
        // Back in the toolbar walks the WebView history first and closes the activity only when
        // there is nothing to go back to.
        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener({ view ->
            if (webView!!.canGoBack()) {
                webView!!.goBack()
            } else {
                finish()
            }
        })
        //分享
        findViewById<ImageView>(R.id.iv_right)!!.setOnClickListener({ view ->
            val coverId: String
            if (isPolicy) {
                // Both branches produce the same string: the cover id, or "" when the content or
                // its coverId is null.
                coverId = headlineContent?.coverId ?: ""
            } else {
                coverId = "" + (headlineContent?.coverId ?: "")
            }
            // The shared link is the loaded URL with everything from "&token=" onward removed.
            // Policy URLs have no token and are shared whole.
            val targetUrl = getUrl().substringBefore("&token=")
            ShareHelper.getInstance().shareWithUrl(this@HeadlineDetailWebActivity, headlineContent?.title ?: "", targetUrl, coverId, headlineContent?.title ?: "")
        })
        // Any scroll of the page dismisses the soft keyboard.
        webView!!.setOnScrollChangeListener { _, _, _, _ ->
            hideKeyboard()
        }
    }

    protected fun hideKeyboard() {
        // peekDecorView returns null if the window has no decor view yet, so the keyboard is only
        // hidden once one exists.
        val focusView = window.peekDecorView()

        if (null != focusView) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(focusView.windowToken, 0)
        }
    }

    private fun setupWebView() {
        webView!!.setVerticalScrollBarEnabled(false)
        webView!!.setHorizontalScrollBarEnabled(false)
        // Gives the WebView focus so page inputs and key events reach it.
        webView!!.requestFocus()
        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.builtInZoomControls = false
        // Pinch zoom works, but the on-screen zoom buttons are hidden by the line above.
        webSettings.setSupportZoom(true)
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTPS pages may load some insecure content, as compatibility
            // mode allows; older versions keep the platform default.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webView!!.setWebChromeClient(object : WebChromeClient() {
            // The bar is hidden at 100 and otherwise shown and updated. For example, 40 makes it
            // visible at 40, and the next value below 100 shows it again after a finished load.
            override fun onProgressChanged(view: WebView, progress: Int) {
                Log.d("onReceive_log", "onProgressChanged")
                if (progress == 100) {
                    webView!!.progressBar.visibility = View.GONE
                } else {
                    if (webView!!.progressBar.visibility == View.GONE) {
                        webView!!.progressBar.visibility = View.VISIBLE
                    }
                    webView!!.progressBar.progress = progress
                }
                Log.d("onProgressChanged", progress.toString() + "-")
                super.onProgressChanged(view, progress)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                // Logs the WebView's current URL next to the originally built one, both cut before
                // the token.
                Log.d("onReceive_log", webView!!.url?.substringBefore("&token=") + "-------" + url.substringBefore("&token="))
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                Log.d("onReceive_log", "onCreateWindow")
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
            }

            override fun onGeolocationPermissionsHidePrompt() {
                Log.d("onReceive_log", "onGeolocationPermissionsHidePrompt")
                super.onGeolocationPermissionsHidePrompt()
            }

            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                Log.d("onReceive_log", "onGeolocationPermissionsShowPrompt")
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onHideCustomView() {
                Log.d("onReceive_log", "onHideCustomView")
                super.onHideCustomView()
            }

            /**
             * 处理JavascriptAlert事件
             * @see android.webkit.WebChromeClient#onJsAlert(android.webkit.WebView, java.lang.String, java.lang.String, android.webkit.JsResult)
             */
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                Log.d("onReceive_log", "onJsAlert")
                // The alert's OK button opens the login screen through AccountRouter rather than
                // only closing the dialog.
                val builder = AlertDialog.Builder(view.context)
                builder.setMessage(message).setPositiveButton("确定"
                ) { dialogInterface, i ->
                    AccountRouter.navigateLogin(this@HeadlineDetailWebActivity)
                }

                // Consuming every key, back included, means the dialog can only be closed with its
                // button.
                builder.setOnKeyListener { dialog, keyCode, event ->
                    Log.v("onJsAlert", "keyCode==${keyCode}event=$event")
                    true
                }
                builder.create().show()

                // The JavaScript alert is confirmed as soon as the dialog is shown, so the page
                // does not wait for the user.
                result.confirm()
                return true
            }

            override fun onJsBeforeUnload(view: WebView, url: String, message: String, result: JsResult): Boolean {
                Log.d("onReceive_log", "onJsBeforeUnload")
                return super.onJsBeforeUnload(view, url, message, result)
            }

            /**
             * 处理JavascriptConfirm事件
             * @see android.webkit.WebChromeClient#onJsConfirm(android.webkit.WebView, java.lang.String, java.lang.String, android.webkit.JsResult)
             */
            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                val builder = AlertDialog.Builder(view.context)
                // OK confirms and Cancel cancels, so the script's confirm() gets true or false.
                builder.setMessage(message)
                        .setPositiveButton("确定"
                        ) { dialogInterface, i -> result.confirm() }
                        .setNegativeButton("取消"
                        ) { dialogInterface, i -> result.cancel() }

                // Cancels the JsResult if the dialog is dismissed without a button, so the page is
                // never left waiting.
                builder.setOnCancelListener { result.cancel() }

                // Swallowing all keys blocks back-key dismissal; the buttons remain the way to
                // answer.
                builder.setOnKeyListener { dialog, keyCode, event ->
                    Log.v("onJsConfirm", "keyCode==${keyCode}event=$event")
                    true
                }
                builder.create().show()
                return true
            }

            /**
             * 处理JavascriptPrompt事件
             * @see android.webkit.WebChromeClient#onJsPrompt(android.webkit.WebView, java.lang.String, java.lang.String, java.lang.String, android.webkit.JsPromptResult)
             */
            override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
                Log.d("onReceive_log", "onJsPrompt")
                val builder = AlertDialog.Builder(view.context)
                builder.setMessage(message)

                // A single-line field prefilled with the script's default value; OK returns
                // whatever text it holds.
                val et = EditText(view.context)
                et.setSingleLine()
                et.setText(defaultValue)
                builder.setView(et)
                        .setPositiveButton("确定"
                        ) { dialogInterface, i -> result.confirm(et.text.toString()) }
                        .setNeutralButton("取消"
                        ) { dialogInterface, i -> result.cancel() }

                builder.setOnKeyListener { dialog, keyCode, event ->
                    Log.v("onJsPrompt", "keyCode==${keyCode}event=$event")
                    true
                }

                builder.create().show()
                return true
            }

            // This override and those after it in this client only log their name and keep the
            // default WebChromeClient behavior.
            override fun onReceivedIcon(view: WebView, icon: Bitmap) {
                Log.d("onReceive_log", "onReceivedIcon")

                super.onReceivedIcon(view, icon)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                Log.d("onReceive_log", "onReceivedTitle")

                super.onReceivedTitle(view, title)
            }

            override fun onReceivedTouchIconUrl(view: WebView, url: String, precomposed: Boolean) {
                Log.d("onReceive_log", "onReceivedTouchIconUrl")

                super.onReceivedTouchIconUrl(view, url, precomposed)
            }

            override fun onRequestFocus(view: WebView) {
                Log.d("onReceive_log", "onRequestFocus")

                super.onRequestFocus(view)
            }

            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                Log.d("onReceive_log", "onShowCustomView")

                super.onShowCustomView(view, callback)
            }

            override fun getDefaultVideoPoster(): Bitmap? {
                Log.d("onReceive_log", "getDefaultVideoPoster")

                return super.getDefaultVideoPoster()
            }

            override fun getVideoLoadingProgressView(): View? {
                Log.d("onReceive_log", "getVideoLoadingProgressView")

                return super.getVideoLoadingProgressView()
            }

            override fun getVisitedHistory(callback: ValueCallback<Array<String>>) {
                Log.d("onReceive_log", "getVisitedHistory")

                super.getVisitedHistory(callback)
            }

            override fun onCloseWindow(window: WebView) {
                Log.d("onReceive_log", "onCloseWindow")

                super.onCloseWindow(window)
            }

            override fun onConsoleMessage(message: String, lineNumber: Int, sourceID: String) {
                Log.d("onReceive_log", "onConsoleMessage")

                super.onConsoleMessage(message, lineNumber, sourceID)
            }

            override fun onExceededDatabaseQuota(url: String, databaseIdentifier: String, currentQuota: Long, estimatedSize: Long, totalUsedQuota: Long, quotaUpdater: WebStorage.QuotaUpdater) {
                Log.d("onReceive_log", "onExceededDatabaseQuota")

                super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater)
            }

            override fun onJsTimeout(): Boolean {
                Log.d("onReceive_log", "onJsTimeout")

                return super.onJsTimeout()
            }

            override fun onReachedMaxAppCacheSize(requiredStorage: Long, quota: Long, quotaUpdater: WebStorage.QuotaUpdater) {
                Log.d("onReceive_log", "onReachedMaxAppCacheSize")

                super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)
            }

            override fun onShowCustomView(view: View, requestedOrientation: Int, callback: CustomViewCallback) {
                Log.d("onReceive_log", "onShowCustomView")

                super.onShowCustomView(view, requestedOrientation, callback)
            }
        })
    }

    private inner class HeadlineWebViewClient : WebViewClient() {

        /**
         * Returns true in every case, so the WebView never follows a link by itself; each case
         * below decides what happens.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.d("shouldOverrid", url)
            // The check is contains, not a prefix match, so any URL holding "tel:" anywhere,
            // including an http one, is dropped here.
            if (url.contains("tel:")) {
                // tel: links are swallowed without being loaded
            } else if (url.contains("mailto:")) {//发送邮件
                // mailto links open an email app with empty subject and body; with no app
                // installed the failure is only logged.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse(url)
                intent.putExtra(Intent.EXTRA_SUBJECT, "")
                intent.putExtra(Intent.EXTRA_TEXT, "")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.d("shouldOverrid", "no mail app")
                }
            } else if (url.startsWith("http://", true) || url.startsWith("https://", true)) {
                // http and https links, in any letter case, load in this same WebView. Any other
                // scheme is ignored.
                view.loadUrl(url)
            }
            return true
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            Log.d("onReceive_log", "onReceivedError" + failingUrl.substringBefore("&token="))
            // A main-frame error on this older callback hides the whole WebView, leaving the
            // toolbar and an empty area.
            webView!!.visibility = View.GONE
        }

        /**
         * The overrides from here to the end of this class only log their name and defer to
         * WebViewClient.
         */
        override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
            Log.d("onReceive_log", "doUpdateVisitedHistory")

            super.doUpdateVisitedHistory(view, url, isReload)
        }

        override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
            Log.d("onReceive_log", "onFormResubmission")

            super.onFormResubmission(view, dontResend, resend)
        }

        override fun onLoadResource(view: WebView, url: String) {
            Log.d("onReceive_log", "onLoadResource")

            super.onLoadResource(view, url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            Log.d("onReceive_log", "onPageFinished")

            super.onPageFinished(view, url)
        }

        override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
            Log.d("onReceive_log", "onReceivedHttpAuthRequest")

            super.onReceivedHttpAuthRequest(view, handler, host, realm)
        }

        override fun onReceivedLoginRequest(view: WebView, realm: String, account: String?, args: String) {
            Log.d("onReceive_log", "onReceivedLoginRequest")

            super.onReceivedLoginRequest(view, realm, account, args)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            Log.d("onReceive_log", "onReceivedSslError")

            // Defers to WebViewClient's default handling, which cancels the load when certificate
            // validation fails.
            super.onReceivedSslError(view, handler, error)
        }

        override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
            Log.d("onReceive_log", "onScaleChanged")

            super.onScaleChanged(view, oldScale, newScale)
        }

        override fun onUnhandledKeyEvent(view: WebView, event: KeyEvent) {
            Log.d("onReceive_log", "onUnhandledKeyEvent")

            super.onUnhandledKeyEvent(view, event)
        }

        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
            Log.d("onReceive_log", "WebResourceResponse")

            return super.shouldInterceptRequest(view, url)
        }

        override fun shouldOverrideKeyEvent(view: WebView, event: KeyEvent): Boolean {
            Log.d("onReceive_log", "shouldOverrideKeyEvent")

            return super.shouldOverrideKeyEvent(view, event)
        }
    }

    /**
     * Hardware back follows the WebView history while there is any; otherwise the default handling
     * closes the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (webView!!.canGoBack()) {
                webView!!.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent before it is torn down. Loading is stopped,
            // JavaScript turned off and history and content cleared, and destroy comes last.
            val parent = webView!!.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(webView)
            }
            webView!!.stopLoading()
            webView!!.settings.javaScriptEnabled = false
            webView!!.clearHistory()
            webView!!.clearView()
            webView!!.removeAllViews()
            webView!!.destroy()
        }
        super.onDestroy()

        // Unregistering here pairs with the register call in onCreate; without it the bus would
        // keep delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread so the toast can be shown directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: ShareSuccessEvent) {
        // shareFlag 0 shows success and 1 shows failure; any other value is treated as a cancelled
        // share.
        when (event.shareFlag) {
            0 -> ToastUtils.showToastInternal("分享成功")
            1 -> ToastUtils.showToastInternal("分享失败")
            else -> ToastUtils.showToastInternal("分享取消")
        }
    }

    /**
     * Only calls through to the superclass; it is kept public.
     */
    public override fun onResume() {
        super.onResume()
    }

    public override fun onPause() {
        super.onPause()
    }
}
