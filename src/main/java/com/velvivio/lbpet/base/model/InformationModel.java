/*
 * Carries an id, a pet number and an optional flag on top of NoticeRequest.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class InformationModel extends NoticeRequest{
    private String id;
    private String petNo;
    /**
     * Boxed Boolean that starts null, so it has three states: null when never set, true, and
     * false. getNotCheckPetOwner returns it as a Boolean, so callers must check for null before
     * unboxing it.
     */
    private Boolean notCheckPetOwner = null;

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

    public Boolean getNotCheckPetOwner() {
        return notCheckPetOwner;
    }

    public void setNotCheckPetOwner(Boolean notCheckPetOwner) {
        this.notCheckPetOwner = notCheckPetOwner;
    }
}
