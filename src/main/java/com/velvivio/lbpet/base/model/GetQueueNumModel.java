/*
 * Carries an open city id and a convenience point id as strings on top of BaseReq, the same pair
 * ChangePointModel holds on top of NoticeRequest. Each starts null and is set through its own
 * setter.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 获取排队号
 */
public class GetQueueNumModel extends BaseReq {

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
