/*
 * Carries a single open city id string on top of NoticeRequest, read and written through a getter
 * and setter, and null until set.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 权限信息
 */
public class AuthInfoModel extends NoticeRequest {
    private String openCityId;

    public String getOpenCityId() {
        return openCityId;
    }

    public void setOpenCityId(String openCityId) {
        this.openCityId = openCityId;
    }
}
