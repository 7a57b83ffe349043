// Stand-in for AMap's 3D map SDK (com.amap.api.maps; served as com.amap.api:3dmap, which needs Android-only native code): a circle on the map.
package com.amap.api.maps.model;

/**
 * Setters write into the options the circle was built with and run the change callback so the map
 * redraws; remove runs the removal callback.
 */
public class Circle {
    private final CircleOptions options;
    private final Runnable onChange;
    private final Runnable onRemove;
    private boolean visible = true;

    public Circle(CircleOptions options, Runnable onChange, Runnable onRemove) {
        this.options = options;
        this.onChange = onChange;
        this.onRemove = onRemove;
    }

    public void remove() {
        onRemove.run();
    }

    public LatLng getCenter() {
        return options.center;
    }

    public void setCenter(LatLng center) {
        options.center = center;
        onChange.run();
    }

    public double getRadius() {
        return options.radius;
    }

    public void setRadius(double radius) {
        options.radius = radius;
        onChange.run();
    }

    public void setFillColor(int color) {
        options.fillColor = color;
        onChange.run();
    }

    public int getFillColor() {
        return options.fillColor;
    }

    public int getStrokeColor() {
        return options.strokeColor;
    }

    public float getStrokeWidth() {
        return options.strokeWidth;
    }

    public boolean isDotted() {
        return options.dotted;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChange.run();
    }
}
