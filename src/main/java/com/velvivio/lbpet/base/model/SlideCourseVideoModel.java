/*
 * Request body for a course video, keyed by the video id and the doctor id; both are primitive
 * longs defaulting to 0.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 课程视频
 */
public class SlideCourseVideoModel extends BaseReq {
    private long doctorId;
    private long id;

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
