package com.velvivio.lbpet.base.dto;

/**
 * 实名认证信息
 */
public class SeeAuthInfoDto {
    private int ownerType;

    public int getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }
}
