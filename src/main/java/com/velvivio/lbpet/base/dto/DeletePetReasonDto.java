/*
 * Pairs an int id with the text of one pet-deletion reason; the accessors only store and return
 * the two fields.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 删除宠物原因
 */
public class DeletePetReasonDto {
    private int id;
    private String reason;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
