/*
 * Holds one saved address: a long id, a recipient name, a phone number in both full and masked
 * form, province, city and district each as an id/name pair, a detail line and a combined address
 * string. Being Serializable, a whole address can be passed between screens as an extra, and
 * EditAddressEvent carries it by reference.
 */
package com.velvivio.lbpet.base.dto;

import java.io.Serializable;

/**
 * 收货地址
 */
public class UserAddressDto implements Serializable {
    private String addressDetail;
    /**
     * addressStr sits beside the separate region names and addressDetail. No setter here builds it
     * from them, so changing a region or the detail does not refresh it.
     */
    private String addressStr;
    /**
     * The region ids are Strings while the address id is a long, so keep the types apart when
     * copying them into requests.
     */
    private String cityId;
    private String cityName;
    private String districtId;
    private String districtName;
    /**
     * A primitive long, so an address built locally and never given an id reads 0.
     */
    private long id;
    /**
     * maskPhone and phone are independent fields, so setting phone does not recompute the masked
     * form, and the two must be updated together.
     */
    private String maskPhone;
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

    public String getAddressStr() {
        return addressStr;
    }

    public void setAddressStr(String addressStr) {
        this.addressStr = addressStr;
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMaskPhone() {
        return maskPhone;
    }

    public void setMaskPhone(String maskPhone) {
        this.maskPhone = maskPhone;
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
