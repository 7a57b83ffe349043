/*
 * Carries an open city id and a convenience point id as strings on top of NoticeRequest. Both stay
 * null until set through their setters, and nothing here checks that they are filled in or belong
 * together.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 提交换便民点
 */

public class ChangePointModel extends NoticeRequest {

    /**
     * openCityId : 开通城市id
     * conveniencePointId : 便民点id
     */

    private String openCityId;
    private String conveniencePointId;

    public String getOpenCityId() {
        return openCityId;
    }

    public void setOpenCityId(String openCityId) {
        this.openCityId = openCityId;
    }

    public String getConveniencePointId() {
        return conveniencePointId;
    }

    public void setConveniencePointId(String conveniencePointId) {
        this.conveniencePointId = conveniencePointId;
    }
}
