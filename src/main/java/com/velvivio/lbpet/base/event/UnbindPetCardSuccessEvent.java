/*
 * Immutable carrier of one card number, set once in the constructor and read through
 * getCurrentCardNo.
 */
package com.velvivio.lbpet.base.event;

/**
 * 删除宠物卡后通知宠物卡列表页面更新宠物卡列表
 */

public class UnbindPetCardSuccessEvent {
    private String currentCardNo;

    public UnbindPetCardSuccessEvent(String currentCardNo) {
        this.currentCardNo = currentCardNo;
    }

    public String getCurrentCardNo() {
        return currentCardNo;
    }
}
