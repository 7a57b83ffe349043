/*
 * Coupon filter holding one status int, 0 until set; it extends no base class.
 */
package com.velvivio.lbpet.base.model;

/**
 * 优惠券筛选
 */
public class CouponConditionModel {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
