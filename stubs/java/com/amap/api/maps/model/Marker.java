// Stand-in for AMap's 3D map SDK (com.amap.api.maps; served as com.amap.api:3dmap, which needs Android-only native code): a marker on the map.
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;
    private final Runnable onChange;
    private Object object;

    /**
     * Unlike AMap's Marker, which AMap.addMarker returns, this one wraps the options setPosition,
     * setIcon and setZIndex edit in place before running onChange.
     */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.options = options;
        this.onChange = onChange;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
        onChange.run();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
        onChange.run();
    }

    public String getTitle() {
        return options.title;
    }

    public void setZIndex(float zIndex) {
        options.zIndex = zIndex;
        onChange.run();
    }

    public float getZIndex() {
        return options.zIndex;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public float getAnchorU() {
        return options.anchorU;
    }

    public float getAnchorV() {
        return options.anchorV;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
