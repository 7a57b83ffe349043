/*
 * Paged request for one doctor's cases. doctorId, pageNo and pageSize are primitives that start at
 * 0, and nothing here keeps pageNo or pageSize positive.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 医生病例分页
 */
public class DoctorCaseModel extends BaseReq {
    private long doctorId;
    private int pageNo;
    private int pageSize;

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
