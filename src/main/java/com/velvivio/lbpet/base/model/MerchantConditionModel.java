/*
 * Merchant filter holding a business-scope string, a city id, a string of ids, double latitude and
 * longitude, and a status. It extends no base class and is a plain holder.
 */
package com.velvivio.lbpet.base.model;

/**
 * 商家筛选
 */
public class MerchantConditionModel {
    private String businessScope;
    /**
     * The snake-case name gives accessors getCity_id and setCity_id, unlike the cityId used in
     * other models.
     */
    private int city_id;
    /**
     * Several ids in one String; this class defines no separator.
     */
    private String ids;
    private double latitude;
    private double longitude;
    private int status;

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
