/*
 * Holds one order's number, product name, time, list price, real amount and an optional coupon id.
 * It implements Serializable so the order can be passed as one serialized object.
 */
package com.velvivio.lbpet.base.bean;

import java.io.Serializable;

/**
 * 订单
 */
public class OrderBean implements Serializable {
    private String orderNo;
    private long orderTime;
    private double price;
    private String productName;
    /**
     * Stored apart from price, and nothing here derives one from the other; a pair such as 20.0
     * and 15.0 is whatever the sender supplied.
     */
    private double realAmount;
    /**
     * A boxed Long, so it may be null, and unboxing it to a long then throws NullPointerException.
     */
    private Long userCouponId;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(double realAmount) {
        this.realAmount = realAmount;
    }

    public Long getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(Long userCouponId) {
        this.userCouponId = userCouponId;
    }
}
