// Stand-in for AMap's 3D map SDK (com.amap.api.maps; served as com.amap.api:3dmap, which needs Android-only native code): the colours of a heat map, from cold to hot.
package com.amap.api.maps.model;

public class Gradient {
    final int[] colors;

    public Gradient(int[] colors) {
        this.colors = colors;
    }
}
