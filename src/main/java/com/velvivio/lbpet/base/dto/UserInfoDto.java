/*
 * Holds a user's profile as plain fields: identity strings such as userId, username, nickname and
 * phone, profile text such as introduce, a String birthday and a headId, and int codes for sex,
 * status and two city ids. Every int field defaults to 0 when unset, and no code value is defined
 * in this class.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 用户资料
 */
public class UserInfoDto {
    /**
     * birthday is a String, so no date parsing or validation happens on set.
     */
    private String birthday;
    /**
     * cityId and newCityId are two separate ints, and setting one does not touch the other, so
     * code that changes a city must choose which field to update.
     */
    private int cityId;
    private String headId;
    private String introduce;
    private int newCityId;
    private String nickname;
    private String phone;
    private int sex;
    private int status;
    private String username;
    /**
     * userId is a String here, while the address and coupon ids elsewhere are longs, so convert
     * explicitly when they meet.
     */
    private String userId;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getNewCityId() {
        return newCityId;
    }

    public void setNewCityId(int newCityId) {
        this.newCityId = newCityId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
