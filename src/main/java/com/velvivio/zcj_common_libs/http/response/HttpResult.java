/*
 * Read-only to callers: the fields have getters but no setters and start as 0 and null.
 */
package com.velvivio.zcj_common_libs.http.response;

/**
 * 服务端返回的统一结构：status 状态码，msg 提示，data 业务数据
 */
public class HttpResult<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
