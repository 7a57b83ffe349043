/*
 * Carries a single pet number string on top of NoticeRequest, null until setPetNo is called.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 宠物执照
 */
public class LicenceModel extends NoticeRequest{

    private String petNo;

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }
}
