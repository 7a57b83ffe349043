package com.velvivio.zcbproject.operation

import android.app.Activity
import android.webkit.WebView
import com.gyf.immersionbar.ImmersionBar
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar

/**
 * Sets up the title bar of a web screen so that it sits clear of the status bar. The screen sets
 * its own back action.
 */
class TitleBarBinder private constructor(private val activity: Activity) {

    fun bind(webView: WebView, titleBar: CustomTitleBar) {
        ImmersionBar.with(activity).titleBar(titleBar).init()
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): TitleBarBinder {
            return TitleBarBinder(activity)
        }
    }
}
