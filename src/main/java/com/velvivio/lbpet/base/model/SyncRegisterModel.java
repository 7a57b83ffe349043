/*
 * Extends NoticeRequest with one int open city id, which is 0 until setOpenCityId runs.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class SyncRegisterModel extends NoticeRequest {
    private int openCityId;
    public int getOpenCityId() {
        return openCityId;
    }

    public void setOpenCityId(int openCityId) {
        this.openCityId = openCityId;
    }
}
