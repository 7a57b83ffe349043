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

// 同 click：其他写法的点击

fun <T : View> T.onClick(block: (T) -> Unit) = click(block)
fun <T : View> T.clicks(block: (T) -> Unit) = click(block)
fun <T : View> T.onClick0(block: (T) -> Unit) = click(block)
fun <T : View> T.onViewClick(block: (T) -> Unit) = click(block)
fun <T : View> T.setOnClick(block: (T) -> Unit) = click(block)
fun <T : View> T.setOnClickAction(block: (T) -> Unit) = click(block)

// 同 clickWithTrigger：防重复点击的其他写法

fun <T : View> T.clickDebounced(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.clickWithDebounce(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.clickWithDelay(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.clickWithInterval(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.onIntervalClick(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.onSingleClick(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.onThrottleClicks(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.safeClick(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.setDebouncedClick(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.setOnClickDelayed(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.setOnThrottledClick(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.setThrottledClick(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.singleClick(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.applyClickDebounce(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.debounce(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.setOnSingleClickListener(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.setSingleClick(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)
fun <T : View> T.throttleClick(time: Long = 600, block: (T) -> Unit) = clickWithTrigger(time, block)

object ViewClickUtils {
    fun <T : View> click(view: T, block: (T) -> Unit) = view.click(block)

    fun <T : View> clickWithTrigger(view: T, time: Long = 600, block: (T) -> Unit) = view.clickWithTrigger(time, block)

    fun <T : View> onClick(view: T, block: (T) -> Unit) = view.click(block)
    fun <T : View> setOnClick(view: T, block: (T) -> Unit) = view.click(block)
    fun <T : View> setClickListener(view: T, block: (T) -> Unit) = view.click(block)
    fun <T : View> setOnViewClick(view: T, block: (T) -> Unit) = view.click(block)
    fun <T : View> setOnClickCallback(view: T, block: (T) -> Unit) = view.click(block)
    fun <T : View> setSimpleClickListener(view: T, block: (T) -> Unit) = view.click(block)
    fun <T : View> clicks(view: T, block: (T) -> Unit) = view.click(block)

    fun <T : View> singleClick(view: T, time: Long = 600, block: (T) -> Unit) = view.clickWithTrigger(time, block)
    fun <T : View> setOnSingleClickListener(view: T, time: Long = 600, block: (T) -> Unit) = view.clickWithTrigger(time, block)
    fun <T : View> throttleClick(view: T, time: Long = 600, block: (T) -> Unit) = view.clickWithTrigger(time, block)
    fun <T : View> setOnSingleClick(view: T, time: Long = 600, block: (T) -> Unit) = view.clickWithTrigger(time, block)
    fun <T : View> clickWithInterval(view: T, time: Long = 600, block: (T) -> Unit) = view.clickWithTrigger(time, block)
    fun <T : View> throttleClicks(view: T, time: Long = 600, block: (T) -> Unit) = view.clickWithTrigger(time, block)
    fun <T : View> setSingleClick(view: T, time: Long = 600, block: (T) -> Unit) = view.clickWithTrigger(time, block)
    fun <T : View> setOnClickWithInterval(view: T, time: Long = 600, block: (T) -> Unit) = view.clickWithTrigger(time, block)
    fun <T : View> setClickListenerWithInterval(view: T, time: Long = 600, block: (T) -> Unit) = view.clickWithTrigger(time, block)
    fun <T : View> onThrottleClick(view: T, time: Long = 600, block: (T) -> Unit) = view.clickWithTrigger(time, block)
    fun <T : View> onSingleClick(view: T, time: Long = 600, block: (T) -> Unit) = view.clickWithTrigger(time, block)
    fun <T : View> onClickWithInterval(view: T, time: Long = 600, block: (T) -> Unit) = view.clickWithTrigger(time, block)
    fun <T : View> clickWithDelay(view: T, time: Long = 600, block: (T) -> Unit) = view.clickWithTrigger(time, block)

    fun <T : View> clickThrottled(view: T, time: Long = 600, onClick: (T) -> Unit) = view.clickWithTrigger(time, onClick)
}
