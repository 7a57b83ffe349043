/*
 * Extends NoticeRequest with three String ids (open city, street and community), each with a
 * getter and setter.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class PoliceStationModel extends NoticeRequest {
    /**
     * All three ids stay null until their setters run, and nothing here checks that street and
     * community belong to the city.
     */
    private String openCityId;
    private String streetId;
    private String communityId;

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getOpenCityId() {
        return openCityId;
    }

    public void setOpenCityId(String openCityId) {
        this.openCityId = openCityId;
    }

    public String getStreetId() {
        return streetId;
    }

    public void setStreetId(String streetId) {
        this.streetId = streetId;
    }

}
