/*
 * Holds one package-private int pet id, 0 until set, and extends nothing but Object.
 */
package com.velvivio.lbpet.base.model;

/**
 * 问诊记录列表
 */
public class ConsultationRecordsModel {
    int petId;

    public int getPetId() {
        return petId;
    }

    public void setPetId(int petId) {
        this.petId = petId;
    }
}
