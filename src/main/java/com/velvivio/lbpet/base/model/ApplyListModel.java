/*
 * Carries one pet owner id string on top of NoticeRequest, exposed through a getter and setter; it
 * stays null until set.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class ApplyListModel extends NoticeRequest {
    private String petOwnerId;

    public String getPetOwnerId() {
        return petOwnerId;
    }

    public void setPetOwnerId(String petOwnerId) {
        this.petOwnerId = petOwnerId;
    }
}
