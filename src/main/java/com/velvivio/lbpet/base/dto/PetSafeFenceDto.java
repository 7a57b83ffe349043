package com.velvivio.lbpet.base.dto;

import java.io.Serializable;

/**
 * 安全围栏
 */
public class PetSafeFenceDto implements Serializable {
    private String cardNo;
    private long id;
    private int isEnabled;
    private String name;
    private String petNo;
    private String pointLat;
    private String pointLon;
    private String radius;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(int isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    public String getPointLat() {
        return pointLat;
    }

    public void setPointLat(String pointLat) {
        this.pointLat = pointLat;
    }

    public String getPointLon() {
        return pointLon;
    }

    public void setPointLon(String pointLon) {
        this.pointLon = pointLon;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }
}
