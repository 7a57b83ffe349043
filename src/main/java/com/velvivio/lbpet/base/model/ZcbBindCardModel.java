/*
 * Extends NoticeRequest with a pet number, a card number and a redeem code, all Strings behind
 * getter and setter pairs.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class ZcbBindCardModel extends NoticeRequest {
    private String petNo;
    private String cardNo;
    /**
     * Null until setRedeemCode runs, then stored as given with no format check.
     */
    private String redeemCode;

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }
}
