/*
 * A generic reply wrapper: an int code, a String message and a payload of type T. Nothing here
 * checks code before getData, so callers must test code themselves before trusting data.
 */
package com.velvivio.lbpet.base.model;

/**
 * 上传接口返回：code 200 为成功
 */
public class ApiResultModel<T> {
    private int code;
    private T data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
