/*
 * Records one outing: a latitude/longitude point, a start time and a motion duration as longs, and
 * poster text. Being Serializable, a record can travel as an Intent or Bundle extra.
 */
package com.velvivio.lbpet.base.dto;

import java.io.Serializable;

/**
 * 遛狗记录
 */
public class WalkPetLogDto implements Serializable {
    private double latitude;
    private double longitude;
    private String posterContent;
    private long startTime;
    /**
     * motionMs and startTime are independent longs. Nothing here derives an end time from them,
     * and both read 0 when unset.
     */
    private long motionMs;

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

    public String getPosterContent() {
        return posterContent;
    }

    public void setPosterContent(String posterContent) {
        this.posterContent = posterContent;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getMotionMs() {
        return motionMs;
    }

    public void setMotionMs(long motionMs) {
        this.motionMs = motionMs;
    }
}
