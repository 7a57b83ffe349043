/*
 * One carousel entry that pairs a cover id string with a uri string, both behind plain getters and
 * setters.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 轮播图
 */
public class BannerListDto {
    private String coverId;
    private String uri;

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
