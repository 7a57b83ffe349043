package com.velvivio.zcj_common_libs.http.subscribers;

import com.velvivio.zcj_common_libs.utils.Logger2;
import com.velvivio.zcj_common_libs.http.exception.ErrorHandler;

import io.reactivex.e.a_2;

public class DefaultSingleObserver<T> extends a_2<T> {

    private final ErrorHandler errorHandler;

    public DefaultSingleObserver(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void onSuccess(T t) {
        // Only logs the delivering thread id; override to use the value.
        Logger2.log("RxLog-Thread: onSuccess()", Long.toString(Thread.currentThread().getId()));
    }

    @Override
    public void onError(Throwable e) {
        Logger2.log("RxLog-Thread: onError()", Long.toString(Thread.currentThread().getId()));
        // A null handler is allowed; the error is then only logged.
        if (errorHandler != null) {
            errorHandler.handleError(e);
        }
    }

}
