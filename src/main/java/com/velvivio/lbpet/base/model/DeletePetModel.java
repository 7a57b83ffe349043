/*
 * Names a pet by its pet number and its id, both strings on top of NoticeRequest that start null
 * and are set separately.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 删除宠物
 */
public class DeletePetModel extends NoticeRequest {
    private String petNo;
    private String id;

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
