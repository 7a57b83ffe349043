// Stand-in for AMap's 3D map SDK (com.amap.api.maps; served as com.amap.api:3dmap, which needs Android-only native code): how the device's own position is shown.
package com.amap.api.maps.model;

public class MyLocationStyle {
    BitmapDescriptor icon;
    int type;
    boolean show = true;
    int strokeColor;
    int radiusFillColor;
    float anchorU = 0.5f;
    float anchorV = 0.5f;

    public MyLocationStyle showMyLocation(boolean show) {
        this.show = show;
        return this;
    }

    public boolean isMyLocationShowing() {
        return show;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }

    /** 5: follow the device without moving the camera. */
    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
