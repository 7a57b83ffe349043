/*
 * Requests payment parameters for one order, given its id as a String and an int appType that is 0
 * until set.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 获取支付参数
 */
public class GetPaydataModel extends BaseReq {
    private int appType;
    private String orderId;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
