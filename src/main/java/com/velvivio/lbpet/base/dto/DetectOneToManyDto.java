/*
 * Holds one candidate from a nose-print one-to-many match: the matched pet's profile, its owner's
 * name and phone, three photo strings and a score. It is Serializable, and all its fields are
 * Strings or primitives, so Java serialization of it needs nothing more. The accessors only store
 * and return fields.
 */
package com.velvivio.lbpet.base.dto;

import java.io.Serializable;

/**
 * 鼻纹 1:N 识别结果
 */
public class DetectOneToManyDto implements Serializable {
    /**
     * A String here, unlike the long birthday of ConsultationDto.PetAttributeDTO; no parsing
     * happens in this class.
     */
    private String birthday;
    private int breed;
    private String breedOther;
    private String nickname;
    private String petOwnerName;
    private String petOwnerPhone;
    /**
     * The front, left and right photos are three independent Strings, and any of them may stay
     * null.
     */
    private String photoFront;
    private String photoLeft;
    private String photoRight;
    /**
     * A double held as given; nothing here bounds it or ranks candidates by it.
     */
    private double score;
    private int sex;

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

    public String getBreedOther() {
        return breedOther;
    }

    public void setBreedOther(String breedOther) {
        this.breedOther = breedOther;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPetOwnerName() {
        return petOwnerName;
    }

    public void setPetOwnerName(String petOwnerName) {
        this.petOwnerName = petOwnerName;
    }

    public String getPetOwnerPhone() {
        return petOwnerPhone;
    }

    public void setPetOwnerPhone(String petOwnerPhone) {
        this.petOwnerPhone = petOwnerPhone;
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

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
