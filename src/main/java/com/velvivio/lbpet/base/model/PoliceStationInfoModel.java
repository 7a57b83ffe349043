/*
 * Extends NoticeRequest with a city id held as a String and a police station id held as an int.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class PoliceStationInfoModel extends NoticeRequest {
    /**
     * Typed String here, while PetOwnerDetailModel and SyncRegisterModel hold openCityId as an
     * int.
     */
    private String openCityId;
    private int policeStationId;

    public String getOpenCityId() {
        return openCityId;
    }

    public void setOpenCityId(String openCityId) {
        this.openCityId = openCityId;
    }

    public int getPoliceStationId() {
        return policeStationId;
    }

    public void setPoliceStationId(int policeStationId) {
        this.policeStationId = policeStationId;
    }
}
