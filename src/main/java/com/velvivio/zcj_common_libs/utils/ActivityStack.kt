/*
 * A repeating millisecond timer built on RxJava interval, with its ticks delivered on the Android
 * main thread. instance gives one shared timer that is created on first use, and newInstance gives
 * a separate one with its own subscription. Each object keeps at most one subscription: starting a
 * timer disposes the one before, and cancel, stopTimer and clear all dispose the current one.
 */
package com.velvivio.zcj_common_libs.utils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class ActivityStack private constructor() {
    private var disposable: Disposable? = null

    companion object {
        private var sInstance: ActivityStack? = null

        val instance: ActivityStack
            get() {
                if (sInstance == null) {
                    sInstance = ActivityStack()
                }
                return sInstance!!
            }

        // 单独的计时器（不与 instance 共用）
        fun newInstance(): ActivityStack = ActivityStack()
    }

    /**
     * time毫秒
     */
    fun startTimer(time: Long, callback: TimerCallback?) {
        // The first tick comes after time ms and then one every time ms, with counts from 0. With
        // time = 1000, onTick(0) fires at 1s and onTick(1) at 2s.
        Observable.interval(time, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // Starting a new timer disposes the previous one, so only one timer runs
                    // and cancel() stops it.
                    this@ActivityStack.disposable?.dispose()
                    this@ActivityStack.disposable = d
                }

                override fun onNext(aLong: Long) {
                    callback!!.onTick(aLong)
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    fun cancel() {
        // When nothing is running or the timer is already disposed, this does nothing and logs
        // nothing.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
            Logger.d("====定时器取消======")
        }
    }

    fun stopTimer() = cancel()

    fun clear() = cancel()

    interface TimerCallback {
        fun onTick(time: Long)
    }
}
