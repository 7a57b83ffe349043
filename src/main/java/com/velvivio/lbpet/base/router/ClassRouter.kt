/*
 * Two ways to open a link: openUri hands the uri to UrlRouter to dispatch, while openUrl opens the
 * web page route with the url and a push id.
 */
package com.velvivio.lbpet.base.router

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.scheme.UrlRouter

object ClassRouter {

    // banner 等处的链接交给 UrlRouter 分发
    fun openUri(uri: String, context: Context?) {
        UrlRouter.route(uri, context)
    }

    /**
     * pushId defaults to 0 when the caller gives none.
     */
    fun openUrl(url: String, context: Context?, pushId: Long = 0) {
        ARouter.getInstance().build("/operation/web")
            .withString("weburl", url)
            .withLong("pushId", pushId)
            .navigation(context)
    }
}
