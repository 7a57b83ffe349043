/*
 * Merchant search input holding a city id and a title string; it extends no base class and has no
 * paging fields of its own.
 */
package com.velvivio.lbpet.base.model;

/**
 * 商家搜索
 */
public class MerchantSpiderPaggingModel {
    private int cityId;
    private String title;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
