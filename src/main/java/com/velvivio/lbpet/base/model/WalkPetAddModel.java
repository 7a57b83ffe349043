/*
 * Request body recording one dog walk: start and end times, moving time in milliseconds, the pet
 * number, and the track as an ordered list of points, each with latitude, longitude and its own
 * record time.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;
import java.util.List;

/**
 * 遛狗记录
 */
public class WalkPetAddModel extends BaseReq {
    private long endTime;
    /**
     * Stored separately from endTime minus startTime; nothing here derives one from the other, so
     * the caller must fill it in.
     */
    private long motionMs;
    private String petNo;
    private long startTime;
    /**
     * Null until set; the setter stores the caller's list itself, so later changes to that list
     * show through this model.
     */
    private List<WalkPetDetailAddModelListBean> walkPetDetailAddModelList;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getMotionMs() {
        return motionMs;
    }

    public void setMotionMs(long motionMs) {
        this.motionMs = motionMs;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public List<WalkPetDetailAddModelListBean> getWalkPetDetailAddModelList() {
        return walkPetDetailAddModelList;
    }

    public void setWalkPetDetailAddModelList(List<WalkPetDetailAddModelListBean> walkPetDetailAddModelList) {
        this.walkPetDetailAddModelList = walkPetDetailAddModelList;
    }

    /**
     * One sampled point of the walk; the coordinates are doubles and recordTime is a long, all 0
     * until set.
     */
    public static class WalkPetDetailAddModelListBean {
        private double latitude;
        private double longitude;
        private long recordTime;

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

        public long getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(long recordTime) {
            this.recordTime = recordTime;
        }
    }
}
