/*
 * Carries a message together with the HTTP status code of the failed response, which getHttpCode
 * returns.
 */
package com.velvivio.lbpet.base.analytics.exception;

/**
 * 服务器返回了非 2xx 的状态码
 */
public class ResponseErrorException extends Exception {
    private final int httpCode;

    public ResponseErrorException(String message, int httpCode) {
        super(message);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
