/*
 * Request body describing a delivery address: contact name and phone, province, city and district
 * each as an id plus a display name, and the street detail. The id is a boxed Long that may be
 * null, unlike the primitive ids of the other models here.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 收货地址
 */
public class UserAddressModel extends BaseReq {
    private String addressDetail;
    /**
     * Region ids are strings here while RegisterModel's cityId is an int, so values passed between
     * the two need converting.
     */
    private String cityId;
    private String cityName;
    private String districtId;
    private String districtName;
    /**
     * Boxed, so an unset id stays null instead of 0; getId can return null, and unboxing that into
     * a long throws NullPointerException.
     */
    private Long id;
    private String name;
    private String phone;
    private String provinceId;
    private String provinceName;

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
