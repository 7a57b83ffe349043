/*
 * Shows one shop page, taken from the serialized "web_info" extra, in a WebView with a title bar
 * and a progress bar. onCreate sets up the status bar and layout, then installs the progress
 * listener before loadShopPage starts the load, so the first load's progress is caught.
 * loadShopPage sets the title and hides the title bar for four named pages. It also loads the URL
 * and applies the settings and SchemeFilterWebViewClient. The title bar's back button and the
 * system back key both step back through page history and finish only when none is left. onDestroy
 * tears the view down.
 */
package com.velvivio.zcbproject.operation.ui.webview

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import butterknife.ButterKnife

import com.velvivio.lbpet.base.dto.ShopContainerInfoDto
import com.velvivio.lbpet.base.utils.StatusBarUtils
import com.velvivio.zcbproject.operation.R
import com.alibaba.android.arouter.launcher.ARouter

import kotlinx.android.synthetic.main.operation_ui_web_view_layout.*

/**
 * Webview
 */
class WebViewActivity : Activity() {

    // Assigned in loadShopPage; any use before that throws.
    private lateinit var webSettings: WebSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 沉浸式透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Lets content draw under the status bar while keeping a stable layout, and the bar
            // itself is made transparent below.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            // Before API 21 the status bar color can't be set through the window, so the window
            // goes fullscreen instead.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        StatusBarUtils.setStatusBarColor(this, R.color.my_color_FE5777)
        setContentView(R.layout.operation_ui_web_view_layout)
        ButterKnife.bind(this)
        ARouter.getInstance().inject(this)

        setupProgressWebView()
        loadShopPage()
    }

    fun setupProgressWebView() {
        // 设置WebChromeClient
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                Log.d("onReceive_log", "onProgressChanged")
                // 更新进度条
                if (progress == 100) {
                    web_view.progressBar.visibility = View.GONE
                } else {
                    if (web_view.progressBar.visibility == View.GONE) {
                        web_view.progressBar.visibility = View.VISIBLE
                    }
                    web_view.progressBar.progress = progress
                }
                Log.d("onProgressChanged", "$progress-")
                super.onProgressChanged(view, progress)
            }
        }
    }

    fun loadShopPage() {
        // 获取传递的shopBean对象
        val shopBean =
            intent.getSerializableExtra("web_info") as ShopContainerInfoDto.shopBean
        // 获取shopUrl
        val shopUrl = shopBean.shopUrl
        titbar.setTitle(shopBean.shopName)
        // The comparison is exact, so only these four names hide the title bar and switch the
        // status bar to white; any other name keeps the title bar.
        if (shopBean.shopName == "预约挂号" || shopBean.shopName == "预约美容" || shopBean.shopName == "养宠知识" || shopBean.shopName == "医疗") {
            titbar.visibility = View.GONE
            StatusBarUtils.setStatusBarColor(this, R.color.my_color_white)
            StatusBarUtils.setLightStatusBar(this)
        }

        // 加载shopUrl到WebView中
        web_view.loadUrl(shopUrl)

        // 开启JavaScript
        webSettings = web_view.settings
        webSettings.javaScriptEnabled = true
        web_view.webViewClient = SchemeFilterWebViewClient()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web_view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // 设置webSettings的一些属性
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = true //将图片调整到合适的大小
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // 获取按钮并设置点击事件
        setupBackButton()
    }

    private fun setupBackButton() {
        // If backImageView is null, no listener is set and only the system back key navigates.
        titbar.backImageView?.setOnClickListener {
            if (web_view.canGoBack()) {
                web_view.goBack()
            } else {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            finish()
        }
    }

    class SchemeFilterWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (!url.contains("tbopen://")) {
                if (!url.contains("dianping://") && (url.startsWith("http://", true) || url.startsWith("https://", true))) {
                    view.loadUrl(url)
                }
            }
            return true
        }

        override fun shouldInterceptRequest(
            view: WebView,
            url: String
        ): WebResourceResponse? {
            Log.d("onReceive_log", "WebResourceResponse")
            // Only logs; the default returns null, so every request loads normally.
            return super.shouldInterceptRequest(view, url)

        }
    }

    // Uses the same teardown order as WebActivity: detach first, then clear the view, and call
    // destroy() last; the cache is not cleared here.
    override fun onDestroy() {
        if (web_view != null) {
            val parent = web_view.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(web_view)
            }
            web_view.stopLoading()
            web_view.settings.javaScriptEnabled = false
            web_view.clearHistory()
            web_view.clearView()
            web_view.removeAllViews()
            web_view.destroy()
        }
        super.onDestroy()
    }
}
