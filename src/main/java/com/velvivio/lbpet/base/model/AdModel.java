/*
 * A BaseReq subclass that adds two int filters, cityId and type; both default to 0 when the caller
 * leaves them unset.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 广告查询
 */
public class AdModel extends BaseReq {
    private int cityId;
    private int type;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
