/*
 * Extends NoticeRequest with one queryCatFlag value.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class PetInformationModel extends NoticeRequest {
    /**
     * Boxed Integer, so it stays null until set, unlike an int, which defaults to 0.
     */
    private Integer queryCatFlag;

    public Integer getQueryCatFlag() {
        return queryCatFlag;
    }

    public void setQueryCatFlag(Integer queryCatFlag) {
        this.queryCatFlag = queryCatFlag;
    }
}
