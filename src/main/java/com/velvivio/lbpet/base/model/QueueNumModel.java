/*
 * Extends NoticeRequest with an open city id and a convenience point id, both Strings, through
 * plain accessor pairs.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class QueueNumModel extends NoticeRequest {
    private String openCityId;
    /**
     * Null until setConveniencePointId is called, because the class applies no default.
     */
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
