/*
 * Points from one message id to the business item it concerns through a long businessId and an int
 * businessType.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 消息详情
 */
public class MessageDetailDto {
    private long businessId;
    /**
     * The int code is stored as given; its values are not defined in this class.
     */
    private int businessType;
    private long id;

    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
