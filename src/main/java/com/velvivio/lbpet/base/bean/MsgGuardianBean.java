/*
 * Record of a guardian contact message for a pet, holding ids, message type and status codes, and
 * display names. Every accessor reads or writes its field directly with no defaults, so String
 * getters can return null.
 */
package com.velvivio.lbpet.base.bean;

/**
 * 监护人联系点击
 */
public class MsgGuardianBean {

    private String cardNo;
    private String createTime;
    private int guardianUserId;
    private int id;
    /**
     * msgStatus and msgType are int codes stored without checks; if never set they read 0.
     */
    private int msgStatus;
    private int msgType;
    private String petNo;
    private int petOwner;

    /**
     * Display names kept apart from the id fields above; both are null until set.
     */
    private String petNickname;
    private String petOwnerName;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setGuardianUserId(int guardianUserId) {
        this.guardianUserId = guardianUserId;
    }

    public int getGuardianUserId() {
        return guardianUserId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPetOwner(int petOwner) {
        this.petOwner = petOwner;
    }

    public int getPetOwner() {
        return petOwner;
    }

    public String getPetNickname() {
        // May return null when the nickname was never set.
        return petNickname;
    }

    public void setPetNickname(String petNickname) {
        this.petNickname = petNickname;
    }

    public String getPetOwnerName() {
        // Returned as stored; no null handling.
        return petOwnerName;
    }

    public void setPetOwnerName(String petOwnerName) {
        this.petOwnerName = petOwnerName;
    }
}
