/*
 * Describes one merchant for location choice: id, title, city id and name, area name, and latitude
 * and longitude as doubles.
 */
package com.velvivio.lbpet.base.dto;

import java.io.Serializable;

/**
 * 商家（定位选择）
 */
public class MerchantSpiderDto implements Serializable {
    private String areaname;
    /**
     * cityId is an int kept beside cityName; nothing here checks that the two match.
     */
    private int cityId;
    private String cityName;
    private long id;
    /**
     * Latitude and longitude default to 0.0, which is also a valid coordinate, so an unset
     * position can't be told apart from one at 0.0 here.
     */
    private double latitude;
    private double longitude;
    private String title;

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
