/*
 * Carries the result of one capture: a pet number, a city code, a list of image strings and a
 * picture type, each read and written through plain getters and setters. It can be passed through
 * Java serialization.
 */
package com.valrelin.noseprint.bean;

import java.io.Serializable;
import java.util.List;

public class CaptureResultBean implements Serializable {
    private String petNo;
    private String cityCode;
    /**
     * Holds the list reference as given, because the setter stores it without copying.
     */
    private List<String> images;
    private String picType;

    public String getCityCode() {
        return cityCode;
    }

    public List<String> getImages() {
        return images;
    }

    public String getPetNo() {
        return petNo;
    }

    public String getPicType() {
        return picType;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    @Override
    public String toString() {
        return "CaptureResultBean{" +
                "petNo='" + petNo + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", images=" + images +
                '}';
    }
}
