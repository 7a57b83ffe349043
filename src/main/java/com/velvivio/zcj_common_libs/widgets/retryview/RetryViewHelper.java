/*
 * A subclass of RetryView whose static factories return the RetryViewHelper type. create builds
 * the instance, attach and generate delegate to it, and all behavior is inherited.
 */
package com.velvivio.zcj_common_libs.widgets.retryview;

/**
 * 同 RetryView
 */
public class RetryViewHelper extends RetryView {

    protected RetryViewHelper(Object target, RetryViewCallback callback) {
        super(target, callback);
    }

    public static RetryViewHelper create(Object target, RetryViewCallback callback) {
        return new RetryViewHelper(target, callback);
    }

    public static RetryViewHelper attach(Object target, RetryViewCallback callback) {
        return create(target, callback);
    }

    public static RetryViewHelper generate(Object target, RetryViewCallback callback) {
        return create(target, callback);
    }
}
