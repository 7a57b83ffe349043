/*
 * Pet creation request: the birthday as a long, breed and colour each as an int code with a
 * free-text alternative, a head image id, a nickname and an int sex. Each field is set on its own,
 * and nothing here checks that an other-text accompanies its code.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 常春藤添加宠物
 */
public class IvyPetAddModel extends BaseReq {
    /**
     * A long whose unit this class does not fix; 0 is the unset value.
     */
    private long birthday;
    private int breed;
    private String breedOther;
    /**
     * Colour is coded as an int, with colorOther as a separate string.
     */
    private int color;
    private String colorOther;
    private String headId;
    private String nickname;
    private int sex;

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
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

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getColorOther() {
        return colorOther;
    }

    public void setColorOther(String colorOther) {
        this.colorOther = colorOther;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
