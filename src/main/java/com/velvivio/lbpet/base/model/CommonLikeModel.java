/*
 * Request body for a like or unlike action, made of three int fields for the target's id, its kind
 * and the operation, plus whatever BaseReq supplies; every field reads 0 until a setter runs.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 点赞/取消点赞
 */
public class CommonLikeModel extends BaseReq {
    private int businessId;
    private int businessType;
    private int operate;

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

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }
}
