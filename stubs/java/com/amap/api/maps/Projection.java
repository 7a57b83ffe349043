// Stand-in for AMap's 3D map SDK (com.amap.api.maps; served as com.amap.api:3dmap, which needs Android-only native code): Web Mercator maths of the stand-in map (256-pixel tiles, zoom 3 to 20).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

final class Projection {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 20;
    private static final double EARTH_RADIUS = 6378137;

    private Projection() {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** The point in world pixels at the zoom. */
    static double[] world(LatLng point, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double lat = Math.max(-85.05112878, Math.min(85.05112878, point.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        double x = (point.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    /** The world pixel back as a point. */
    static LatLng latLng(double x, double y, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double lng = x / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    /** Metres one screen pixel covers at the latitude and zoom. */
    static float metresPerPixel(double latitude, float zoom) {
        return (float) (Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * EARTH_RADIUS / (256 * Math.pow(2, zoom)));
    }
}
