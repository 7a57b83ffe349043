/*
 * Holds three strings behind plain setters and getters. None of them substitutes a default, so any
 * value never set reads back as null.
 */
package com.velvivio.lbpet.base.dto;

public class MerchantDecodeConfigDto {
    private String appCode;
    private String appSecret;
    private String feeType;

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
