/*
 * Holds one scanned tag reading: iBeaconName, a distance kept as a String, and a long time value.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 蓝牙扫描到的犬牌
 */
public class SearchLabelDto {
    private String distance;
    private long time;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    private String iBeaconName;

    /**
     * The accessor names keep the field's lowercase i, as in getiBeaconName, so callers must use
     * that exact spelling.
     */
    public String getiBeaconName() {
        return iBeaconName;
    }

    public void setiBeaconName(String iBeaconName) {
        this.iBeaconName = iBeaconName;
    }
}
