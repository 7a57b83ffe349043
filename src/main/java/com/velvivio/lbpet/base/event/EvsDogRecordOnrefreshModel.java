/*
 * Holds an order number, null until set, and a pay code that starts at 100 unless setPayCode
 * replaces it; both are set after construction.
 */
package com.velvivio.lbpet.base.event;

public class EvsDogRecordOnrefreshModel {
    public EvsDogRecordOnrefreshModel() {
    }
    private String orderNo;
    private int payCode=100;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getPayCode() {
        return payCode;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }
}
