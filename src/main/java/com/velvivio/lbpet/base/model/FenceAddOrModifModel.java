/*
 * Request to create or change a geofence, carrying a centre point as double latitude and
 * longitude, an int radius, a name, and card and pet numbers as strings.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 新增/修改围栏
 */
public class FenceAddOrModifModel extends BaseReq {
    private String cardNo;
    /**
     * Boxed Integer, so it can stay null, while the other numeric fields are primitives that read
     * 0 when unset.
     */
    private Integer id;
    private String name;
    private String petNo;
    private double pointLat;
    private double pointLon;
    /**
     * Plain int with no unit or bounds enforced in this class.
     */
    private int radius;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public double getPointLat() {
        return pointLat;
    }

    public void setPointLat(double pointLat) {
        this.pointLat = pointLat;
    }

    public double getPointLon() {
        return pointLon;
    }

    public void setPointLon(double pointLon) {
        this.pointLon = pointLon;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
