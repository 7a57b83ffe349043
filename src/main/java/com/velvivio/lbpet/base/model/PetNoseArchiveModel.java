/*
 * Extends NoticeRequest with a pet number, an int business type and three strings for front, left
 * and right nose photos, each a plain getter and setter pair.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class PetNoseArchiveModel extends NoticeRequest {
    /**
     * An int, so it reads 0 until setBusinessType is called; this class gives its values no
     * meaning.
     */
    private int businessType;
    private String petNo;
    /**
     * The three photo fields are independent strings; this class neither checks nor requires any
     * of them, and each stays null until set.
     */
    private String photoNoseFront;
    private String photoNoseLeft;
    private String photoNoseRight;

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getPhotoNoseFront() {
        return photoNoseFront;
    }

    public void setPhotoNoseFront(String photoNoseFront) {
        this.photoNoseFront = photoNoseFront;
    }

    public String getPhotoNoseLeft() {
        return photoNoseLeft;
    }

    public void setPhotoNoseLeft(String photoNoseLeft) {
        this.photoNoseLeft = photoNoseLeft;
    }

    public String getPhotoNoseRight() {
        return photoNoseRight;
    }

    public void setPhotoNoseRight(String photoNoseRight) {
        this.photoNoseRight = photoNoseRight;
    }

}
