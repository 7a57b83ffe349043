package com.velvivio.lbpet.base.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.zcj_common_libs.utils.Logger

/**
 * Helpers shared by the screens a push message can open.
 */
object WallPaperUtils {

    /**
     * Counts the opening of push message pushId on the server. pushId is 0 when the screen was not
     * opened from a push, and then nothing is sent.
     */
    @JvmStatic
    fun reportPush(pushId: Long, context: Context) {
        if (pushId == 0L) return
        ApiServiceFactory.create(context).incrementPushCount(pushId.toString(), object : RestCallback<String>() {
            override fun onError(code: String, errorMsg: String) {
                Logger.d("统计消息错误码：$errorMsg")
            }
        })
    }

    /**
     * Hides the soft keyboard of the activity's window, if its decor exists.
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val view = activity.window.peekDecorView() ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
