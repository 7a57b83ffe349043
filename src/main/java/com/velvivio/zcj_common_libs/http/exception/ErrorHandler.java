/*
 * Implementations receive a failure as a plain Throwable of any type.
 */
package com.velvivio.zcj_common_libs.http.exception;

/**
 * 请求错误统一处理
 */
public interface ErrorHandler {
    void handleError(Throwable e);
}
