// Stand-in for AMap's search SDK (com.amap.api.services; served as com.amap.api:search, which asks AMap's servers, and nothing here may contact them): a place found by a search.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;
    private final String provinceName;
    private final String cityName;
    private final String adName;
    private final String adCode;

    public PoiItem(String title, String snippet, LatLonPoint latLonPoint, String provinceName, String cityName, String adName, String adCode) {
        this.title = title;
        this.snippet = snippet;
        this.latLonPoint = latLonPoint;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
        this.adCode = adCode;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    /** The district's area code, e.g. "370102". */
    public String getAdCode() {
        return adCode;
    }

    /** The place's name. */
    @Override
    public String toString() {
        return title;
    }
}
