/*
 * Sends analytics events through MobclickAgent, one method per screen. Each method passes the
 * caller's Context and a fixed event id, with no extra attributes.
 */
package com.velvivio.lbpet.base.analytics2

import android.content.Context
import com.umeng.analytics.MobclickAgent

// 埋点方法
object EventTracker {
    // 咨询
    fun trackConsult(context: Context) {
        MobclickAgent.onEvent(context, "yy-wenzhen2")
    }

    // 文章
    fun trackArticle(context: Context) {
        MobclickAgent.onEvent(context, "yy-wenzhang2")
    }

    // 我的
    fun trackMine(context: Context) {
        MobclickAgent.onEvent(context, "yy-wode2")
    }
}
