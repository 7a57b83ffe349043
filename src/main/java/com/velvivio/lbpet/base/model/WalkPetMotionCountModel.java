/*
 * Extends NoticeRequest with a long write time, an int motion count, a pet number and a card
 * number, each behind a getter and setter.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class WalkPetMotionCountModel extends NoticeRequest {

     /**
      * Held as a long, which reads 0 if never set; the class does not fix a unit for it.
      */
     private long writeTime;
    /**
     * Stored as given, with no range or sign check.
     */
    private int motionCount;

    private String petNo;
    private String cardNo;

    public long getWriteTime() {
        return writeTime;
    }

    public void setWriteTime(long writeTime) {
        this.writeTime = writeTime;
    }

    public int getMotionCount() {
        return motionCount;
    }

    public void setMotionCount(int motionCount) {
        this.motionCount = motionCount;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
