/*
 * Carries a product id, a pet number and two optional ids on top of BaseReq.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 创建订单
 */
public class CreateOrderModel extends BaseReq {
    /**
     * productId is a primitive long and reads 0 when never set. id and insuranceProductId are
     * boxed and stay null until given a value, so only those two can show that they are absent.
     */
    private long productId;
    private String petNo;
    private Integer id;
    private Long insuranceProductId;

    public Long getInsuranceProductId() {
        return insuranceProductId;
    }

    public void setInsuranceProductId(Long insuranceProductId) {
        this.insuranceProductId = insuranceProductId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
