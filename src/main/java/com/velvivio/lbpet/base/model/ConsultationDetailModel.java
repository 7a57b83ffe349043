/*
 * Carries one int id on top of NoticeRequest in a package-private field, reading 0 until setId is
 * called.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 问诊详情
 */
public class ConsultationDetailModel extends NoticeRequest {
    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
