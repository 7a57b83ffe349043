/*
 * Describes one place as a list entry: a name, an address and a latitude/longitude pair, all with
 * plain accessors. getItemType is a constant 0, so an adapter that picks layouts by item type
 * treats every instance alike.
 */
package com.velvivio.lbpet.base.dto;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 地点
 */
public class PoiDto implements MultiItemEntity {
    private String address;

    // One row type in the place list
    @Override
    public int getItemType() {
        return 0;
    }

    private String name;
    /**
     * Both coordinates are primitive doubles, so a missing value reads as 0.0 rather than null,
     * and a real point at 0.0 looks the same.
     */
    private double pointLat;
    private double pointLon;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
