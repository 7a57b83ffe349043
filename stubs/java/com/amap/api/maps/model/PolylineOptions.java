// Stand-in for AMap's 3D map SDK (com.amap.api.maps; served as com.amap.api:3dmap, which needs Android-only native code): how a line looks and which points it joins.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    public enum LineJoinType { LineJoinRound }

    public enum LineCapType { LineCapRound }

    private List<LatLng> points = new ArrayList<>();
    float width = 10;
    int color = 0xff2a82e4;
    BitmapDescriptor customTexture;
    List<BitmapDescriptor> customTextureList;
    List<Integer> customTextureIndex;
    boolean useTexture = true;
    boolean roundJoins;
    boolean roundCaps;

    public PolylineOptions addAll(Iterable<LatLng> more) {
        for (LatLng point : more) {
            points.add(point);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /** In pixels. */
    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        customTexture = texture;
        return this;
    }

    public PolylineOptions setCustomTextureList(List<BitmapDescriptor> textures) {
        customTextureList = textures;
        return this;
    }

    public PolylineOptions setCustomTextureIndex(List<Integer> indexes) {
        customTextureIndex = indexes;
        return this;
    }

    public PolylineOptions setUseTexture(boolean useTexture) {
        this.useTexture = useTexture;
        return this;
    }

    public PolylineOptions lineJoinType(LineJoinType type) {
        roundJoins = type == LineJoinType.LineJoinRound;
        return this;
    }

    public PolylineOptions lineCapType(LineCapType type) {
        roundCaps = type == LineCapType.LineCapRound;
        return this;
    }

    /** The texture the line is painted with, or null for its plain colour. */
    BitmapDescriptor texture() {
        if (!useTexture) {
            return null;
        }
        if (customTexture != null) {
            return customTexture;
        }
        if (customTextureList != null && !customTextureList.isEmpty()) {
            // Only the first index is read, so the whole line takes one texture (clamped to the
            // list's end); the SDK gives each segment the texture its own index names.
            int index = customTextureIndex != null && !customTextureIndex.isEmpty() ? customTextureIndex.get(0) : 0;
            return customTextureList.get(Math.min(index, customTextureList.size() - 1));
        }
        return null;
    }
}
