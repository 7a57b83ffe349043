/*
 * Carries one advertisement's uri string through a getter and setter.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 广告
 */
public class AdvertisingDto {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
