/*
 * Extends NoticeRequest with a card number and a pet number, each with a getter and setter.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class PetNoAndCardNoModel extends NoticeRequest {
    /**
     * Package-private, so classes in this package can also reach these fields without the
     * accessors.
     */
    String cardNo;
    String petNo;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

}
