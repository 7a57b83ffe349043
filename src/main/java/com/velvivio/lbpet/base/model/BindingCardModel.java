/*
 * Pairs a pet number with a card number on top of NoticeRequest. Each is a string with its own
 * getter and setter and is null until set.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * desc 宠物绑定物理卡model
 */
public class BindingCardModel extends NoticeRequest {
    /**
     * 宠物编号
     */
    private String petNo;
    /**
     * 卡号
     */
    private String cardNo;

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
}
