/*
 * Carries one pet number string on top of NoticeRequest, read and written through a getter and
 * setter and null until set.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 判断是否展示
 */

public class JudgeDisplayModel extends NoticeRequest {

    /**
     * petNo : 宠物编号
     */

    private String petNo;

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }
}
