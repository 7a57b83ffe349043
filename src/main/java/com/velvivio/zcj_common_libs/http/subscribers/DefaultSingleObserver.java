/*
 * Single observer whose default callbacks log the current thread id, showing which thread a result
 * or error arrives on, then passes errors to the ErrorHandler.
 */
package com.velvivio.zcj_common_libs.http.subscribers;

import com.velvivio.zcj_common_libs.image.LogUtils;
import com.velvivio.zcj_common_libs.http.exception.ErrorHandler;

import io.reactivex.observers.DisposableSingleObserver;

public class DefaultSingleObserver<T> extends DisposableSingleObserver<T> {

    private final ErrorHandler errorHandler;

    public DefaultSingleObserver(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void onSuccess(T t) {
        // A subclass overriding onSuccess drops this log line unless it calls super.
        LogUtils.log("RxLog-Thread: onSuccess()", Long.toString(Thread.currentThread().getId()));
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.log("RxLog-Thread: onError()", Long.toString(Thread.currentThread().getId()));
        // A null handler is allowed; the error is then only logged.
        if (errorHandler != null) {
            errorHandler.handleError(e);
        }
    }

}
