/*
 * Holds a registration detail as an owner type code and the list of PetDto entries under it.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 登记详情
 */
public class PetRegisterDetailDto {
    /**
     * ownerType is an int code whose values are not defined here.
     */
    private int ownerType;
    private List<PetDto> petList;

    public int getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public List<PetDto> getPetList() {
        return petList;
    }

    public void setPetList(List<PetDto> petList) {
        this.petList = petList;
    }
}
