/*
 * One point of a motion track, stored as latitude and longitude doubles with no range checks, so
 * out-of-range coordinates are kept as given.
 */
package com.velvivio.lbpet.base.bean;

/**
 * 运动轨迹点
 */
public class MotionTrackBean {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
