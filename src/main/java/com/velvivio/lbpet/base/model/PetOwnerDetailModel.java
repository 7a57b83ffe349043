/*
 * Extends BaseReq with an open city id that can be given at construction or set later.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

public class PetOwnerDetailModel extends BaseReq {

    int openCityId;

    public PetOwnerDetailModel(int openCityId) {
        this.openCityId = openCityId;
    }

    /**
     * The no-arg form leaves openCityId at 0 until setOpenCityId is called.
     */
    public PetOwnerDetailModel() {
    }

    public int getOpenCityId() {
        return openCityId;
    }

    public void setOpenCityId(int openCityId) {
        this.openCityId = openCityId;
    }
}
