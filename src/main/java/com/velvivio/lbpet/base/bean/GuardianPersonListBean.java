/*
 * One guardian entry for a pet, holding card and pet numbers, the guardian's name, phone and
 * avatar URL, and ids. Every getter returns its field unchanged, so String fields that were never
 * set come back as null and unset ints as 0.
 */
package com.velvivio.lbpet.base.bean;

/**
 *监护人列表
 */
public class GuardianPersonListBean {

    /**
     * No String field has a default; each stays null until its setter is called.
     */
    private String cardNo;
    private String createTime;
    private String guardianAvatarUrl;
    private String guardianName;
    private String guardianPhoneNumber;
    /**
     * Int fields default to 0, so 0 cannot be told apart from a value that was never set.
     */
    private int guardianUserId;
    private int id;
    private String petNo;
    /**
     * Held as an int; this class does not interpret it.
     */
    private int petOwner;
    private String updateTime;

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

    public void setGuardianAvatarUrl(String guardianAvatarUrl) {
        this.guardianAvatarUrl = guardianAvatarUrl;
    }

    public String getGuardianAvatarUrl() {
        return guardianAvatarUrl;
    }

    public void setGuardianName(String guardianName) {
        this.guardianName = guardianName;
    }

    public String getGuardianName() {
        return guardianName;
    }

    public void setGuardianPhoneNumber(String guardianPhoneNumber) {
        this.guardianPhoneNumber = guardianPhoneNumber;
    }

    public String getGuardianPhoneNumber() {
        // Returned as stored, with no formatting or null handling.
        return guardianPhoneNumber;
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

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

}
