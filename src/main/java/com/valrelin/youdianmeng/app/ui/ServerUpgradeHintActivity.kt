/*
 * Shows a server-upgrade web page and keeps the user on it. Swipe-back is turned off, the edge
 * size is set to 0, and the back key is ignored. initViews sets up the retry view in its loading
 * state, configures the web view and installs the inner client. initData loads RegionUrls.mDevUrl
 * with the hash route appended. The client's onPageFinished switches the retry view from loading
 * to content, so the spinner stays up until a load finishes.
 */
package com.valrelin.youdianmeng.app.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout

import com.gzsll.jsbridge.WVJBWebView
import com.gzsll.jsbridge.WVJBWebViewClient
import com.valrelin.youdianmeng.R
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.config.RegionUrls

import java.util.Locale

class ServerUpgradeHintActivity : CommBaseActivity() {
    /**
     * Set in initData to the address that is loaded.
     */
    private var upgradeUrl: String? = null
    override fun initViews() {
        // Together with the zero edge size and the empty onBackPressed, this leaves no swipe or
        // key that closes the page.
        setGestureEnabled(false)
        this.swipeBackLayout.setEdgeSize(0)
        setRetryView(findViewById<LinearLayout>(R.id.llContent))
        // The loading state remains until onPageFinished calls showContent. The !! throws if
        // setRetryView left retryView null.
        retryView!!.showLoading()
        val settings = findViewById<WVJBWebView>(R.id.webview).getSettings()
        //5.0以上禁止混合内容加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With this mode, a secure page cannot pull in plain-http subresources.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW;
        }
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // This call replaces the mode set on the line before, so the mode in effect is
        // LOAD_DEFAULT.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(true); //支持缩放
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.loadWithOverviewMode = true;
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        settings.javaScriptEnabled = true
        settings.allowContentAccess = true
        // Pages loaded from file URLs cannot read other file URLs here, nor, after the line below,
        // any origin.
        settings.allowFileAccessFromFileURLs = false;

        settings.domStorageEnabled = true
        settings.allowUniversalAccessFromFileURLs = false;
        // The client is given the same web view instance it is attached to.
        findViewById<WVJBWebView>(R.id.webview).setWebViewClient(ServerUpgradeWebViewClient(
                findViewById<WVJBWebView>(R.id.webview)))
    }

    override fun initData() {
        // The route is appended to the base exactly as it stands, so a base ending in "/" yields
        // "//#/info/upgrade".
        upgradeUrl =RegionUrls.mDevUrl + "/#/info/upgrade"
        findViewById<WVJBWebView>(R.id.webview).loadUrl(upgradeUrl)
    }

    override fun getLayoutId(): Int = R.layout.app_activity_server_upgrade

    /**
     * The body is empty and does not call super, so the back key never leaves this screen.
     */
    override fun onBackPressed() {

    }
    /**
     * An inner class, so it can call the activity's startActivity and reach retryView.
     */
    inner class ServerUpgradeWebViewClient(webView: WVJBWebView) :
            WVJBWebViewClient(webView) {
        /**
         * tel: links open the dialer. Links starting with http (any case, which includes https)
         * stay in this web view. Every other scheme is left to the bridge client WVJBWebViewClient.
         */
        override fun shouldOverrideUrlLoading(webView: WebView?,
                                              url: String): Boolean {
            //处理内部的url
            if (url.startsWith("tel:")) {
                // ACTION_DIAL only fills in the number; returning true keeps the web view from
                // trying to load the tel: URL.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                startActivity(intent)
                return true
            } else if (url.toLowerCase(Locale.getDefault()).startsWith("http")) {
                // From O on, returning false lets the web view load the URL itself. Below O, it is
                // loaded by hand and true is returned. Either way the page stays in this view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return false
                } else {
                    if (null != webView) {
                        webView.loadUrl(url)
                    }
                }
                return true
            }
            return super.shouldOverrideUrlLoading(webView, url)
        }


        override fun onReceivedError(view: WebView,
                                     request: WebResourceRequest,
                                     error: WebResourceError) {
            // The URL and the description are joined with no separator.
            Log.e("error", request.url.toString() + "" + error.description)
            super.onReceivedError(view, request, error)
        }


        override fun onReceivedHttpError(view: WebView?,
                                         request: WebResourceRequest?,
                                         errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            // This logs after super. A null request or response prints as "null".
            Log.e("error", "" + request?.url + " " + errorResponse?.statusCode)
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Every finished load swaps the loading view for the content. The !! throws if
            // retryView is null.
            retryView!!.showContent()
            super.onPageFinished(view, url)
        }
    }
}
