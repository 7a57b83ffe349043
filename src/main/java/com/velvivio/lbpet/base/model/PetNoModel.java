/*
 * Extends NoticeRequest with a single pet number string behind plain accessors.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class PetNoModel extends NoticeRequest {
    private String petNo;

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }
}
