/*
 * Carries a client type number on top of NoticeRequest.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 版本检查
 */

public class CheckVersionModel extends NoticeRequest {
    private int clientType;

    /**
     * Sets clientType to 9 for every new instance instead of Java's default 0; setClientType can
     * still replace it.
     */
    public CheckVersionModel() {
        this.clientType = 9;
    }


    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }
}
