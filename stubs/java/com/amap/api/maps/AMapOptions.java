// Stand-in for AMap's 3D map SDK (com.amap.api.maps; served as com.amap.api:3dmap, which needs Android-only native code): how a new map view starts.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class AMapOptions {
    CameraPosition camera;
    private boolean tiltGesturesEnabled = true;

    public AMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    /** The stand-in map does not tilt anyway. */
    public AMapOptions tiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
        return this;
    }
}
