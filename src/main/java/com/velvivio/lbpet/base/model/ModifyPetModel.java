/*
 * Carries the editable details of an existing pet on top of NoticeRequest. These are the pet
 * number and id that pick the pet, plus its name, photos, sex, birthday, breed, colour, purpose,
 * document numbers, body measures, bloodline and ids, each with a plain getter and setter. Unlike
 * AddPetModel it has no phone or pet owner id. The two classes also type some shared fields
 * differently, so values cannot be copied between them without care.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 修改宠物信息
 */
public class ModifyPetModel extends NoticeRequest {
    /**
     * Starts at 1, like AddPetModel's petType, so it reports 1 until setPetType is called.
     */
    private int petType = 1;
    private String petNo;
    private String nickname;
    private String photoFront;
    private String photoRight;
    private String photoLeft;
    /**
     * petId is a String here, while ConsultationRecordsModel holds its pet id as an int, so ids
     * passed between the two need converting.
     */
    private String petId;
    /**
     * color and sex are primitives and read 0 when unset, whereas breed and purpose below are
     * boxed Integers that stay null. So a caller can tell an unset breed from breed 0, but not an
     * unset color from color 0.
     */
    private int color;
    private int sex;
    private String birthday;
    /**
     * Boxed here but a primitive int in AddPetModel, so passing an unset getBreed() into
     * AddPetModel.setBreed would unbox null and throw a NullPointerException.
     */
    private Integer breed;
    private Integer purpose;
    private String quarantineNo;
    private String sterilizationNo;
    private String chipNo;
    /**
     * weight, bodyHeight and bodyLength are whole ints with no unit stated here, and they read 0
     * when never set. A fractional measure has to be rounded by the caller before it fits.
     */
    private int weight;
    private int bodyHeight;
    private int bodyLength;
    /**
     * bloodline is a free string with no counterpart in AddPetModel.
     */
    private String bloodline;

    private String headId;
    private String addressId;
    /**
     * breedOther and colorOther sit beside the numeric breed and color codes. This class does not
     * link them, so setting one leaves the other as it was.
     */
    private String breedOther;
    private String colorOther;

    public int getPetType() {
        return petType;
    }

    public void setPetType(int petType) {
        this.petType = petType;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    public String getColorOther() {
        return colorOther;
    }

    public void setColorOther(String colorOther) {
        this.colorOther = colorOther;
    }

    public String getBreedOther() {
        return breedOther;
    }

    public void setBreedOther(String breedOther) {
        this.breedOther = breedOther;
    }

    public String getPetId() {
        return petId;
    }

    public void setPetId(String petId) {
        this.petId = petId;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getBodyHeight() {
        return bodyHeight;
    }

    public void setBodyHeight(int bodyHeight) {
        this.bodyHeight = bodyHeight;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public Integer getBreed() {
        return breed;
    }

    public void setBreed(Integer breed) {
        this.breed = breed;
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

    public String getBloodline() {
        return bloodline;
    }

    public void setBloodline(String bloodline) {
        this.bloodline = bloodline;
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
