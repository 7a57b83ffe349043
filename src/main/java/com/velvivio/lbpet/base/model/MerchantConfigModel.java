/*
 * Adds an app code to BaseSignModel; set it before generateSign so that it is part of the signed
 * fields.
 */
package com.velvivio.lbpet.base.model;

public class MerchantConfigModel extends BaseSignModel {
    String appCode;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
