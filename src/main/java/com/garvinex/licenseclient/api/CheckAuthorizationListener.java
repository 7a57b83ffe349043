package com.garvinex.licenseclient.api;

import java.util.Date;

public interface CheckAuthorizationListener {
    /**
     * 检查本机授权信息正确
     * @param code      检查结果的状态
     * @param msg       检查结果描述
     * @param startDate 本机授权起始时间
     * @param endDate   本机授权结束时间
     * */
    void onSuccess(int code, String msg, Date startDate, Date endDate);

    /**
     * 检查失败回调
     * @param code  检查失败的状态码，LicenseMsgCode 定义
     * @param errMsg 错误详细信息
     * */
    void onFailure(int code, String errMsg);
}
