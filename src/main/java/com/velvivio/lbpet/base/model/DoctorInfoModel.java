/*
 * Holds one long doctor id, 0 until set, without extending any request base class.
 */
package com.velvivio.lbpet.base.model;

/**
 * 获取医生信息
 */

public class DoctorInfoModel {
    private long doctorId;

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }
}
