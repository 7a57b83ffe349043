/*
 * Unchecked, so it passes through callbacks undeclared; it carries the server's status code, its
 * message as the exception message, and the request.
 */
package com.velvivio.zcj_common_libs.http.exception;

import com.velvivio.zcj_common_libs.http.request.HttpRequest;

/**
 * 服务端返回的业务错误
 */
public class HttpResultException extends RuntimeException {
    private final HttpRequest httpRequest;
    private final int status;

    public HttpResultException(HttpRequest httpRequest, int status, String msg) {
        super(msg);
        this.httpRequest = httpRequest;
        this.status = status;
    }

    public HttpRequest getHttpRequest() {
        return httpRequest;
    }

    public int getStatus() {
        return status;
    }
}
