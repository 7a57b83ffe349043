package com.garvinex.licenseclient.api;

/**
 * 申请授权相关的回调接口
 * */
public interface ApplyAuthorizationListener {
    /**
     * 授权申请成功
     *
     * @param code  请求结果的状态码，定义在 {@link LicenseMsgCode}
     * @param msg   请求结果信息
     * */
    void onSuccess(int code, String msg);

    /**
     * 申请授权失败回调
     * @param code  申请授权失败的状态码，定义在 {@link LicenseMsgCode}
     * @param errMsg    异常描述信息
     * */
    void onFailure(int code, String errMsg);
}
