/*
 * Base RxJava2 Observer that sends every error to the given ErrorHandler; subclasses still supply
 * onSubscribe, onNext and onComplete.
 */
package com.velvivio.zcj_common_libs.http.subscribers;

import com.velvivio.zcj_common_libs.http.exception.ErrorHandler;

import io.reactivex.Observer;

public abstract class DefaultObserver<T> implements Observer<T> {

    private final ErrorHandler errorHandler;

    public DefaultObserver(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void onError(Throwable e) {
        errorHandler.handleError(e);
    }

}
