// Stand-in for AMap's location SDK (com.amap.api.location; served as com.amap.api:location, which asks AMap's servers, and nothing here may contact them): receives fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
