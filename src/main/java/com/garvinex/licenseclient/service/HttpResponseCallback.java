package com.garvinex.licenseclient.service;

/**
 * http的response回调函数
 * 
 */
public interface HttpResponseCallback {

    /**
     * 失败时调用的函数
     * @param url 请求的url
     * @param response 返回的response
     */
    void onFailure(String url, String response);

    /**
     * 成功时调用的函数
     * @param url 请求的url
     * @param response 返回的response
     */
    void onSuccess(String url, String response);
}
