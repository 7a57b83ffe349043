/*
 * Bundles two int counters, both 0 until set, with an embedded PetDto. petInfo stays null until
 * setPetInfo is called, and getPetInfo returns it as is.
 */
package com.velvivio.lbpet.base.dto;

import java.io.Serializable;

public class IvyGetUserDTO implements Serializable {
    private int flowerCount;
    private int exchangeCount;
    private PetDto petInfo;

    public int getFlowerCount() {
        return flowerCount;
    }

    public void setFlowerCount(int flowerCount) {
        this.flowerCount = flowerCount;
    }

    public int getExchangeCount() {
        return exchangeCount;
    }

    public void setExchangeCount(int exchangeCount) {
        this.exchangeCount = exchangeCount;
    }

    public PetDto getPetInfo() {
        return petInfo;
    }

    public void setPetInfo(PetDto petInfo) {
        this.petInfo = petInfo;
    }

}
