package com.velvivio.zcj_common_libs.common.extensions

import android.util.Log
import android.view.View

private fun <T : View> getLastClickTime(view: T): Long {
    // The default of -601 makes the first tap always pass against the default 600ms interval.
    return if (view.getTag(1123460103) != null) view.getTag(1123460103) as Long else -601
}

private fun <T : View> setLastClickTime(view: T, time: Long) {
    view.setTag(1123460103, time)
}

private fun <T : View> getClickInterval(view: T): Long {
    return if (view.getTag(1123461123) != null) view.getTag(1123461123) as Long else 600
}

private fun <T : View> setClickInterval(view: T, time: Long) {
    view.setTag(1123461123, time)
}

private fun <T : View> isClickAllowed(view: T): Boolean {
    val currentTime = System.currentTimeMillis()
    val timeInterval = currentTime - getLastClickTime(view)
    val isAllowed = timeInterval >= getClickInterval(view)
    // Rejected taps also reset the window. With 600ms, taps at 0, 400 and 900ms let only the first
    // through.
    setLastClickTime(view, currentTime) // 更新上一次点击的时间
    return isAllowed
}

fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener {
        block(it as T)
    }
}

fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    setClickInterval(this, time)
    setOnClickListener {
        if (isClickAllowed(this)) {
            block(it as T)
        } else {
            Log.i("robin", "点击过快")
        }
    }
}
