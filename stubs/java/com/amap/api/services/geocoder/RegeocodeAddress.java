// Stand-in for AMap's search SDK (com.amap.api.services; served as com.amap.api:search, which asks AMap's servers, and nothing here may contact them): the name of a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
