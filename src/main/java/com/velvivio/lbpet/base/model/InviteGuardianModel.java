/*
 * Carries a card number, a pet number and a phone number as strings on top of NoticeRequest, each
 * with a setter and getter and null until set. Nothing here checks the phone number's format or
 * that the three values agree.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 邀请狗监护人
 */
public class InviteGuardianModel extends NoticeRequest {
    private String cardNo;
    private String petNo;
    private String phoneNumber;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
