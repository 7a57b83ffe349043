/*
 * Carries the details entered for a new pet on top of what NoticeRequest holds: a name, three
 * photo references, sex, birthday, breed and colour codes, ids, contact phone, pet owner id and
 * several document numbers. Each has a plain getter and setter. The fields mix primitives and
 * boxed types, so a maintainer should note which ones can be left unset as null and which always
 * carry a number.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 添加宠物
 */
public class AddPetModel extends NoticeRequest {
    /**
     * Starts at 1 instead of Java's default 0, so an instance reports petType 1 until setPetType
     * is called.
     */
    private int petType = 1;
    private String nickname;
    private String photoFront;
    private String photoRight;
    private String photoLeft;
    /**
     * sex, breed and color are primitives, so an instance that never has them set reports 0 for
     * each, not null.
     */
    private int sex;
    private String birthday;
    private int breed;
    private int color;
    private String headId;
    private String addressId;

    private String phone;
    /**
     * purpose is a boxed Integer, unlike the other numeric fields, so it stays null until
     * setPurpose is given a value. Callers reading it through getPurpose must handle null before
     * unboxing it.
     */
    private Integer purpose;
    private String quarantineNo;
    private String sterilizationNo;
    private String chipNo;
    private String petOwnerId;
    /**
     * breedOther and colorOther are kept apart from the numeric breed and color codes. Nothing
     * here links them, so setting one does not clear or change the other.
     */
    private String breedOther;
    private String colorOther;
    private String petNo;

    public int getPetType() {
        return petType;
    }

    public void setPetType(int petType) {
        this.petType = petType;
    }

    public String getBreedOther() {
        return breedOther;
    }

    public void setBreedOther(String breedOther) {
        this.breedOther = breedOther;
    }

    public String getColorOther() {
        return colorOther;
    }

    public void setColorOther(String colorOther) {
        this.colorOther = colorOther;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getPurpose() {
        return purpose;
    }

    public void setPurpose(Integer purpose) {
        this.purpose = purpose;
    }

    public String getQuarantineNo() {
        return quarantineNo;
    }

    public void setQuarantineNo(String quarantineNo) {
        this.quarantineNo = quarantineNo;
    }

    public String getSterilizationNo() {
        return sterilizationNo;
    }

    public void setSterilizationNo(String sterilizationNo) {
        this.sterilizationNo = sterilizationNo;
    }

    public String getChipNo() {
        return chipNo;
    }

    public void setChipNo(String chipNo) {
        this.chipNo = chipNo;
    }

    public String getPetOwnerId() {
        return petOwnerId;
    }

    public void setPetOwnerId(String petOwnerId) {
        this.petOwnerId = petOwnerId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhotoFront() {
        return photoFront;
    }

    public void setPhotoFront(String photoFront) {
        this.photoFront = photoFront;
    }

    public String getPhotoLeft() {
        return photoLeft;
    }

    public void setPhotoLeft(String photoLeft) {
        this.photoLeft = photoLeft;
    }

    public String getPhotoRight() {
        return photoRight;
    }

    public void setPhotoRight(String photoRight) {
        this.photoRight = photoRight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getBreed() {
        return breed;
    }

    public void setBreed(int breed) {
        this.breed = breed;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }
}
