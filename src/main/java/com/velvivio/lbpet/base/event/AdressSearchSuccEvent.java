/*
 * An event object that carries one chosen search result: title, address and adCode as Strings,
 * plus a coordinate pair.
 */
package com.velvivio.lbpet.base.event;

/**
 * 地址搜索选中结果（地点名、地址、区划码、经纬度）
 */
public class AdressSearchSuccEvent {
    private String title;
    private String address;
    private String adCode;
    /**
     * Latitude and longitude are boxed Doubles, so they stay null when unset, and unboxing a null
     * into a double throws NullPointerException, so check them before use.
     */
    private Double latitude;
    private Double longitude;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
