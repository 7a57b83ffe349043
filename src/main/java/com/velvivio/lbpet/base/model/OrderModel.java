/*
 * Request body for placing an order: one product id, how many of that product, and the delivery
 * address id. All three are primitives, so any left unset hold 0 rather than null.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 下单
 */
public class OrderModel extends BaseReq {
    private long addressId;
    private int productCount;
    private long productId;

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
