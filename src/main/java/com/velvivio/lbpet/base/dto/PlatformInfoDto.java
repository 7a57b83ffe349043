/*
 * Carries a single int setting, petRegisterMax, with a plain getter and setter; it reads 0 until
 * set.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 平台配置
 */
public class PlatformInfoDto {
    private int petRegisterMax;

    public int getPetRegisterMax() {
        return petRegisterMax;
    }

    public void setPetRegisterMax(int petRegisterMax) {
        this.petRegisterMax = petRegisterMax;
    }
}
