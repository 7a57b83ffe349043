/*
 * Wraps the underlying failure as its cause, with no message of its own.
 */
package com.velvivio.lbpet.base.analytics.exception;

/**
 * 网络连接失败
 */
public class ConnectionException extends Exception {
    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
