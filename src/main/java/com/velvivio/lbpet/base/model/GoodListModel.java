/*
 * Carries a city id string and a use type number on top of BaseReq.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 获取商品列表
 */
public class GoodListModel extends BaseReq{
    private String cityId;
    /**
     * Primitive int, so it reads 0 unless setUseType is called.
     */
    private int useType;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }
}
