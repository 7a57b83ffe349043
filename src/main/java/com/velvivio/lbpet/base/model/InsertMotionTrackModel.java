/*
 * One motion-track point to upload: double latitude and longitude plus the write time as a String.
 * The coordinates read 0.0 when unset, and this class fixes no format for the time string.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 上报运动轨迹点
 */
public class InsertMotionTrackModel extends BaseReq {
    private double latitude;
    private double longitude;
    private String writeTime;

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

    public String getWriteTime() {
        return writeTime;
    }

    public void setWriteTime(String writeTime) {
        this.writeTime = writeTime;
    }
}
