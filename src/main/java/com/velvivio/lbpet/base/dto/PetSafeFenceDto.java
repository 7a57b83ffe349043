/*
 * Describes one safe fence as a circle, with center pointLat and pointLon and an int radius, plus
 * a name, an enabled code, card and pet numbers and a selected flag. It implements MultiItemEntity
 * from com.chad.library, so a multi-type list adapter can ask each row for its view type.
 */
package com.velvivio.lbpet.base.dto;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 安全围栏
 */
public class PetSafeFenceDto implements Serializable, MultiItemEntity {
    private String cardNo;
    /**
     * id is a boxed Integer, unlike the int ids elsewhere, so a fence whose id was never set holds
     * null.
     */
    private Integer id;
    /**
     * isEnabled is an int rather than a boolean; this class does not say which values count as
     * enabled.
     */
    private int isEnabled;
    private String name;
    private String petNo;
    private double pointLat;
    private double pointLon;
    /**
     * radius has no unit or range check here and reads 0 until set.
     */
    private int radius;
    /**
     * isSelect plays no part in getItemType, so selected and unselected fences share one view
     * type.
     */
    private boolean isSelect;

    // One row type in the fence list
    @Override
    public int getItemType() {
        return 0;
    }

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

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
