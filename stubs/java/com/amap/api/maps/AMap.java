// Stand-in for AMap's 3D map SDK (com.amap.api.maps; served as com.amap.api:3dmap, which needs Android-only native code): the map's state (camera, markers, circles, lines, overlays) that the stand-in MapView
// draws, with its click and camera listeners.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final List<TileOverlay> overlays = new ArrayList<>();
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private CustomMapStyleOptions customMapStyle;
    private boolean indoorMap;

    AMap(MapView view, CameraPosition camera) {
        this.view = view;
        this.camera = camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Metres per screen pixel at the camera's latitude and zoom. */
    public float getScalePerPixel() {
        return Projection.metresPerPixel(camera.target.latitude, camera.zoom);
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.move.apply(camera, view.getWidth(), view.getHeight());
        next = new CameraPosition(next.target, Projection.clampZoom(next.zoom), next.tilt, next.bearing);
        // Only zoom and target count as a change here, so a move that alters just tilt or bearing
        // tells no listener, unlike AMap, which reports every camera change and also turns the map
        // by bearing.
        boolean changed = next.zoom != camera.zoom || next.target.latitude != camera.target.latitude
                || next.target.longitude != camera.target.longitude;
        camera = next;
        view.invalidate();
        if (changed && cameraChangeListener != null) {
            // told after this call returns, as the map would after its frame
            final CameraPosition position = next;
            view.post(() -> {
                cameraChangeListener.onCameraChange(position);
                cameraChangeListener.onCameraChangeFinish(position);
            });
        }
    }

    /** The stand-in map does not animate: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Moves the camera by screen pixels, as a finger drag does. */
    void panBy(float dx, float dy, boolean finished) {
        double[] center = Projection.world(camera.target, camera.zoom);
        LatLng target = Projection.latLng(center[0] + dx, center[1] + dy, camera.zoom);
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            if (finished) {
                cameraChangeListener.onCameraChangeFinish(camera);
            }
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view::invalidate);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle[] circle = new Circle[1];
        circle[0] = new Circle(options, view::invalidate, () -> {
            circles.remove(circle[0]);
            view.invalidate();
        });
        circles.add(circle[0]);
        view.invalidate();
        return circle[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline[] line = new Polyline[1];
        line[0] = new Polyline(options, () -> {
            polylines.remove(line[0]);
            view.invalidate();
        });
        polylines.add(line[0]);
        view.invalidate();
        return line[0];
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options);
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** Removes every marker, circle, line and overlay. */
    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
        overlays.clear();
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    boolean onMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Shows the device's position, from the stand-in location client's last fix, with the style's icon. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setCustomMapStyle(CustomMapStyleOptions options) {
        // The style is stored but never read when drawing, unlike AMap, which restyles its base
        // map with it.
        customMapStyle = options;
    }

    /** No indoor maps here: the setting is kept only. */
    public void showIndoorMap(boolean enabled) {
        indoorMap = enabled;
    }
}
