// Stand-in for AMap's 3D map SDK (com.amap.api.maps; served as com.amap.api:3dmap, which needs Android-only native code): a line on the map.
package com.amap.api.maps.model;

import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.BitmapShader;

import java.util.List;

public class Polyline {
    private final PolylineOptions options;
    private final Runnable onRemove;

    public Polyline(PolylineOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public void remove() {
        onRemove.run();
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    /** A stroke paint for the line: its texture repeated, or its colour. */
    public Paint paint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(options.width);
        paint.setStrokeJoin(options.roundJoins ? Paint.Join.ROUND : Paint.Join.MITER);
        paint.setStrokeCap(options.roundCaps ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        BitmapDescriptor texture = options.texture();
        if (texture != null) {
            paint.setShader(new BitmapShader(texture.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else {
            paint.setColor(options.color);
        }
        return paint;
    }
}
