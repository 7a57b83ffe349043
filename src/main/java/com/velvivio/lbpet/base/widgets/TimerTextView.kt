/*
 * A TextView that holds an RxJava Disposable timer along with tick and finish callbacks. It
 * disposes the timer when the view is detached or reports GONE visibility.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.velvivio.zcj_common_libs.utils.Logger
import io.reactivex.disposables.Disposable

/**
 * 带定时器的文本
 */
class TimerTextView : TextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var timer: Disposable? = null

    var time: Long = 0

    private var timerListener: ((Long) -> Unit)? = null
    private var timerFinishListener: ((Long) -> Unit)? = null

    /**
     * Cancelling happens whenever the visibility is read, not when it is set. A GONE view's timer
     * stops on the next read by the framework or a caller.
     */
    override fun getVisibility(): Int {
        val visibility = super.getVisibility()
        if (visibility == View.GONE) {
            cancelTimer()
        }
        return visibility
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelTimer()
    }

    /**
     * A null or already disposed timer is skipped, so repeated calls dispose the timer and log at
     * most once per timer.
     */
    fun cancelTimer() {
        if (timer != null && !timer!!.isDisposed) {
            timer!!.dispose()
            Logger.d("====定时器取消======")
        }
    }

    fun setTimerLisener(timerLisener: (Long) -> Unit) {
        this.timerListener = timerLisener
    }

    fun setTimerFinishLisener(timerFinishLisener: (Long) -> Unit) {
        this.timerFinishListener = timerFinishLisener
    }
}
