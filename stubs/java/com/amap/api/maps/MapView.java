// Stand-in for AMap's 3D map SDK (com.amap.api.maps; served as com.amap.api:3dmap, which needs Android-only native code): a plain map view with no base map (no tiles here). It draws the map's overlays, circles,
// lines, markers and the device's position in Web Mercator around the camera, pans with a finger drag and
// reports marker taps.
package com.amap.api.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Process;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.TileOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws layers so that later ones cover earlier ones: tile overlays, circles, lines, markers by
 * ascending z-index (equal ones in add order), then the device's position. Drags pan through
 * AMap.panBy once past the touch slop, and a tap goes to tapMarker, then performClick.
 */
public class MapView extends FrameLayout {
    private static final CameraPosition DEFAULT_CAMERA = new CameraPosition(new LatLng(39.909187, 116.397451), 10, 0, 0);

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this, DEFAULT_CAMERA);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setBackgroundColor(0xfff2efe9);
    }

    public MapView(Context context, AMapOptions options) {
        this(context, (AttributeSet) null);
        if (options != null && options.camera != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(options.camera));
        }
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty here, as are onPause and onSaveInstanceState: the map exists from the constructor and
     * no state is kept, whereas AMap's MapView creates its map in onCreate.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    private float[] toScreen(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        double[] center = Projection.world(camera.target, camera.zoom);
        double[] world = Projection.world(point, camera.zoom);
        // Uses only target and zoom, so tilt and bearing never rotate or tilt the drawing, unlike
        // AMap's map.
        return new float[]{(float) (world[0] - center[0] + getWidth() / 2.0), (float) (world[1] - center[1] + getHeight() / 2.0)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (TileOverlay overlay : map.overlays) {
            overlay.getTileProvider().draw(canvas, this::toScreen);
        }
        float metresPerPixel = map.getScalePerPixel();
        for (Circle circle : map.circles) {
            if (!circle.isVisible() || circle.getCenter() == null) {
                continue;
            }
            float[] xy = toScreen(circle.getCenter());
            float radius = (float) (circle.getRadius() / metresPerPixel);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(xy[0], xy[1], radius, paint);
            if (circle.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.getStrokeWidth());
                paint.setColor(circle.getStrokeColor());
                paint.setPathEffect(circle.isDotted() ? new DashPathEffect(new float[]{circle.getStrokeWidth() * 2, circle.getStrokeWidth() * 2}, 0) : null);
                canvas.drawCircle(xy[0], xy[1], radius, paint);
            }
        }
        paint.setPathEffect(null);
        for (Polyline line : map.polylines) {
            List<LatLng> points = line.getPoints();
            if (points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float[] xy = toScreen(points.get(i));
                if (i == 0) {
                    path.moveTo(xy[0], xy[1]);
                } else {
                    path.lineTo(xy[0], xy[1]);
                }
            }
            canvas.drawPath(path, line.paint());
        }
        List<Marker> markers = new ArrayList<>(map.markers);
        Collections.sort(markers, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        for (Marker marker : markers) {
            if (marker.getPosition() != null) {
                drawIcon(canvas, marker.getIcon(), marker.getPosition(), marker.getAnchorU(), marker.getAnchorV());
            }
        }
        MyLocationStyle style = map.getMyLocationStyle();
        // The position is read afresh from Android's LocationManager on each draw, using the
        // newest last-known fix of the enabled providers, and nothing here asks for updates,
        // unlike AMap, which tracks the device itself.
        LatLng me = map.isMyLocationEnabled() && style.isMyLocationShowing() ? deviceLocation() : null;
        if (me != null) {
            if (style.getMyLocationIcon() != null) {
                drawIcon(canvas, style.getMyLocationIcon(), me, style.getAnchorU(), style.getAnchorV());
            } else {
                float[] xy = toScreen(me);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLUE);
                canvas.drawCircle(xy[0], xy[1], 12, paint);
            }
        }
    }

    private void drawIcon(Canvas canvas, BitmapDescriptor icon, LatLng position, float anchorU, float anchorV) {
        float[] xy = toScreen(position);
        if (icon == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(xy[0], xy[1], 10, paint);
            return;
        }
        canvas.drawBitmap(icon.getBitmap(), xy[0] - anchorU * icon.getBitmap().getWidth(),
                xy[1] - anchorV * icon.getBitmap().getHeight(), null);
    }

    /** The device's last known position, in the map's GCJ-02 coordinates; null without one or without permission. */
    private LatLng deviceLocation() {
        Context context = getContext();
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
                && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best == null ? null : CoordinateConverter.wgs84ToGcj02(best.getLatitude(), best.getLongitude());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A one-finger drag is the only gesture here: there is no pinch zoom, double-tap zoom or
        // rotation, unlike AMap's map, which offers these by default.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    map.panBy(lastX - event.getX(), lastY - event.getY(), false);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.panBy(lastX - event.getX(), lastY - event.getY(), true);
                } else if (!tapMarker(event.getX(), event.getY())) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean tapMarker(float x, float y) {
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            BitmapDescriptor icon = marker.getIcon();
            if (marker.getPosition() == null) {
                continue;
            }
            float[] xy = toScreen(marker.getPosition());
            float w = icon == null ? 20 : icon.getBitmap().getWidth();
            float h = icon == null ? 20 : icon.getBitmap().getHeight();
            float left = xy[0] - marker.getAnchorU() * w;
            float top = xy[1] - marker.getAnchorV() * h;
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                return map.onMarkerClick(marker);
            }
        }
        return false;
    }
}
