/*
 * Gift-redemption request holding the skuId and count to redeem plus the recipient's name, phone
 * and address as plain strings. It stores whatever is set, so a count of 0 or below, or an empty
 * phone, is not rejected here.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 兑换礼品
 */
public class ExchangeGiftModel extends BaseReq {
    private String address;
    private int count;
    private String phone;
    private String recipient;
    private int skuId;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }
}
