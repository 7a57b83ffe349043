// Stand-in for AMap's location SDK (com.amap.api.location; served as com.amap.api:location, which asks AMap's servers, and nothing here may contact them): a fix, in GCJ-02 coordinates, or an error. A fix's address comes from the
// device's own geocoder (android.location.Geocoder) when it has one, and its area code from the search stand-in's
// place directory (the district's code); without them the address parts are empty.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocation {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

    private final int errorCode;
    private final String errorInfo;
    private final double latitude;
    private final double longitude;
    private String address = "", province = "", city = "", district = "", street = "", adCode = "";

    /** a fix at the GCJ-02 point, named by the device's geocoder from the GPS point it was measured at */
    AMapLocation(Context context, double gpsLatitude, double gpsLongitude, double latitude, double longitude) {
        this(LOCATION_SUCCESS, "success", latitude, longitude);
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(gpsLatitude, gpsLongitude, 1);
            if (found == null || found.isEmpty()) {
                return;
            }
            Address a = found.get(0);
            address = a.getAddressLine(0) == null ? "" : a.getAddressLine(0);
            province = a.getAdminArea() == null ? "" : a.getAdminArea();
            city = a.getLocality() == null ? "" : a.getLocality();
            district = a.getSubLocality() == null ? "" : a.getSubLocality();
            street = a.getThoroughfare() == null ? "" : a.getThoroughfare();
            for (PoiItem place : new PoiSearch(context, new PoiSearch.Query(district, "", city)).searchPOI().getPois()) {
                if (adCode.isEmpty() && !district.isEmpty() && place.getAdName().equals(district) && place.getCityName().equals(city)) {
                    adCode = place.getAdCode();
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // no address from the device: the parts stay empty
        }
    }

    AMapLocation(int errorCode, String errorInfo) {
        this(errorCode, errorInfo, 0, 0);
    }

    private AMapLocation(int errorCode, String errorInfo, double latitude, double longitude) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAdCode() {
        return adCode;
    }
}
