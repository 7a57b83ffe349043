// Stand-in for AMap's 3D map SDK (com.amap.api.maps; served as com.amap.api:3dmap, which needs Android-only native code): a heat map of points; each point is drawn as a soft spot, hotter where they pile up.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HeatmapTileProvider implements TileProvider {
    public static final Gradient DEFAULT_GRADIENT = new Gradient(new int[]{0x6600ff00, 0x99ffff00, 0xccff0000});
    private static final float RADIUS_PX = 40;

    private final List<LatLng> data;
    private final Gradient gradient;

    private HeatmapTileProvider(List<LatLng> data, Gradient gradient) {
        this.data = data;
        this.gradient = gradient;
    }

    @Override
    public void draw(Canvas canvas, Projector project) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only the gradient's last colour is drawn, as one spot per point that fades to clear at
        // its edge; the SDK heat map spreads point density over all the gradient's colours.
        int hot = gradient.colors[gradient.colors.length - 1];
        for (LatLng point : data) {
            float[] xy = project.toScreen(point);
            paint.setShader(new RadialGradient(xy[0], xy[1], RADIUS_PX, hot & 0x40ffffff, 0, Shader.TileMode.CLAMP));
            canvas.drawCircle(xy[0], xy[1], RADIUS_PX, paint);
        }
    }

    public static class Builder {
        private final List<LatLng> data = new ArrayList<>();
        private Gradient gradient = DEFAULT_GRADIENT;

        public Builder data(Collection<LatLng> points) {
            data.addAll(points);
            return this;
        }

        public Builder gradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }

        public HeatmapTileProvider build() {
            return new HeatmapTileProvider(data, gradient);
        }
    }
}
