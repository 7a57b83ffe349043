/*
 * Request for activity coupons keyed by a city id and an issue type; both are primitive ints, so
 * an unset value goes out as 0, never null.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 活动券
 */
public class CouponActivityModel extends BaseReq {
    private int cityId;
    private int issueType;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getIssueType() {
        return issueType;
    }

    public void setIssueType(int issueType) {
        this.issueType = issueType;
    }
}
