package com.velvivio.zcbproject.operation

import android.app.Activity
import android.webkit.WebView
import com.gyf.immersionbar.ImmersionBar
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar

/**
 * Sets up the title bar of a web screen: it sits clear of the status bar, and its back button goes
 * back in the page's history before it closes the screen. The screen may set its own back action
 * afterwards.
 */
class TitleBarBinder private constructor(private val activity: Activity) {

    fun bind(webView: WebView, titleBar: CustomTitleBar) {
        ImmersionBar.with(activity).titleBar(titleBar).init()
        titleBar.setBack {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                activity.finish()
            }
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): TitleBarBinder {
            return TitleBarBinder(activity)
        }
    }
}
