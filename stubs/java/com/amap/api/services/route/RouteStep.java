// Stand-in for AMap's search SDK (com.amap.api.services; served as com.amap.api:search, which asks AMap's servers, and nothing here may contact them): one stretch of a route.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteStep {
    private final float duration;
    private final List<LatLonPoint> polyline;

    RouteStep(float duration, List<LatLonPoint> polyline) {
        this.duration = duration;
        this.polyline = polyline;
    }

    /** In seconds. */
    public float getDuration() {
        return duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
