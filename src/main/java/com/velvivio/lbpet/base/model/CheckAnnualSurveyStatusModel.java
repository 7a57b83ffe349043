/*
 * Identifies a pet by two string fields, an id and a pet number, on top of NoticeRequest. Both
 * start null and are set independently, so either or both may be left empty.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 年检状态
 */

public class CheckAnnualSurveyStatusModel extends NoticeRequest {

    /**
     * id : 宠物id
     * petNo : 宠物编号
     */

    private String id;
    private String petNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }
}
