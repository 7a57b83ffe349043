package com.garvinex.licenseclient.api;

/**
 * 校验license key相关的回调接口
 * */
public interface LicenseKeyInfoListener {
    /**
     * 校验license key有效
     *
     * @param code  请求结果的状态码，定义在 {@link LicenseMsgCode}
     * @param msg   请求结果信息
     * */
    void onSuccess(int code, String msg);

    /**
     * 校验license key失败回调
     * @param code  校验失败的状态码，定义在 {@link LicenseMsgCode}
     * @param errMsg    异常描述信息
     * */
    void onFailure(int code, String errMsg);
}
