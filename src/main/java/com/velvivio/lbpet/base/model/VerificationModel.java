/*
 * Extends NoticeRequest with one verifyField string, which its accessors store and return
 * unchanged.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class VerificationModel extends NoticeRequest {
    private String verifyField;

    public String getVerifyField() {
        return verifyField;
    }

    public void setVerifyField(String verifyField) {
        this.verifyField = verifyField;
    }
}
