/*
 * Carries a record id and a pet number on top of BaseReq, with a getter and setter for each.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 年检支付
 */

public class AnnualOrderModel extends BaseReq {
    /**
     * Primitive int, so an unset id reads as 0 rather than null.
     */
    private int annualCheckRecId;
    private String petNo;

    public int getAnnualCheckRecId() {
        return annualCheckRecId;
    }

    public void setAnnualCheckRecId(int annualCheckRecId) {
        this.annualCheckRecId = annualCheckRecId;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }
}
