/*
 * Collect or uncollect request with three int fields: businessId, businessType and id. All default
 * to 0, so a caller that sets only some of them leaves 0 in the rest.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 收藏/取消收藏
 */
public class IdCollectModel extends BaseReq {
    private int businessId;
    private int businessType;
    private int id;

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
