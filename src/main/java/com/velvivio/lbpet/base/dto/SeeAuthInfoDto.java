/*
 * Pairs an ownerType with a list of PetDto. ownerType is a boxed Integer, so an unset value stays
 * null rather than 0.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 实名认证信息
 */
public class SeeAuthInfoDto {
    private Integer ownerType;
    private List<PetDto> petList;

    public Integer getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(Integer ownerType) {
        this.ownerType = ownerType;
    }

    public List<PetDto> getPetList() {
        return petList;
    }

    public void setPetList(List<PetDto> petList) {
        this.petList = petList;
    }
}
