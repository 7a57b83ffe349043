/*
 * Extends NoticeRequest with a pet id, a card number and a transfer reason, each a String with a
 * getter and setter.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class TransferAddModel extends NoticeRequest {
    private String petId;
    private String cardNo;
    /**
     * Free text, with no length or null check in this class.
     */
    private String transferReason;

    public String getPetId() {
        return petId;
    }

    public void setPetId(String petId) {
        this.petId = petId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getTransferReason() {
        return transferReason;
    }

    public void setTransferReason(String transferReason) {
        this.transferReason = transferReason;
    }
}
