/*
 * Describes one pet a user can pick: its details, the owner's user id, a selection flag and the
 * pet's card list. It implements Serializable so the pet can be passed whole. Serializing it also
 * serializes petCardList, so the list and every CardBean in it must be serializable as well, which
 * the compiler does not check.
 */
package com.velvivio.lbpet.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 可选宠物（含宠物卡片）
 */
public class SelectPetBean implements Serializable {
    /**
     * Kept as text, and no age is derived from it here.
     */
    private String birthday;
    /**
     * An int code. breedOther is a separate free-text field, and nothing here chooses between the
     * two.
     */
    private int breed;
    private String breedOther;
    private boolean guardian;
    private String headId;
    private long id;
    /**
     * A plain field with no link to any other pet, so keeping only one pet selected in a list
     * falls to the code that sets it.
     */
    private boolean isSelect;
    private String nickname;
    private List<CardBean> petCardList;
    private String petNo;
    private int petStatus;
    private int petType;
    private String userId;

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

    public boolean isGuardian() {
        return guardian;
    }

    public void setGuardian(boolean guardian) {
        this.guardian = guardian;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Named getIsSelect, so bean-style tools see a property called isSelect, whereas isGuardian
     * gives one called guardian.
     */
    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<CardBean> getPetCardList() {
        return petCardList;
    }

    public void setPetCardList(List<CardBean> petCardList) {
        this.petCardList = petCardList;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    public int getPetStatus() {
        return petStatus;
    }

    public void setPetStatus(int petStatus) {
        this.petStatus = petStatus;
    }

    public int getPetType() {
        return petType;
    }

    public void setPetType(int petType) {
        this.petType = petType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
