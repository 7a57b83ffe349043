// Stand-in for AMap's 3D map SDK (com.amap.api.maps; served as com.amap.api:3dmap, which needs Android-only native code): something drawn over the map.
package com.amap.api.maps.model;

import android.graphics.Canvas;

public interface TileProvider {
    /** Draws over the map; project gives a point's place on screen as {x, y}. */
    void draw(Canvas canvas, Projector project);

    interface Projector {
        float[] toScreen(LatLng point);
    }
}
