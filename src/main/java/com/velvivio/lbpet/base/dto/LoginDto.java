/*
 * Holds a login result: the auth status, a lazily created UserInfoDto, a token, profile names,
 * chat-account credentials and the petOwner flag. Most String getters substitute "" for null, so
 * callers can use them without null checks. easeMobUsername is the one String returned raw.
 */
package com.velvivio.lbpet.base.dto;

import android.text.TextUtils;

import com.velvivio.lbpet.base.utils.StringUtils;

public class LoginDto {

    /**
     * The default 0 matches the first listed status, so an unset object looks the same as status
     * 0.
     */
    private int authStatus;// 身份认证状态 0 未验证 1 已审核通过 2 未审核通过 3 审核中
    private UserInfoDto userInfo;
    private String headUrl;//头像
    private String token;
    private String nickname;// 昵称
    private String username;//用户名
    private String easeMobUsername;//  环信小写
    private String easeMobPassword;// 大写
    /**
     * Defaults to false, which the existing note reads as the bound case.
     */
    private boolean petOwner; // true 没有绑定  false 已绑定
    private String openId;

    /**
     * Creates an empty UserInfoDto on the first read and keeps it. Callers never see null, and
     * changes they make to the returned object stay in this LoginDto.
     */
    public UserInfoDto getUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfoDto();
        }
        return userInfo;
    }

    public void setUserInfo(UserInfoDto userInfo) {
        this.userInfo = userInfo;
    }

    public String getUsername() {
        return StringUtils.nullToEmpty(username);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return StringUtils.nullToEmpty(token);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return StringUtils.nullToEmpty(nickname);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so either case gives ""
     * without changing the field.
     */
    public String getHeadUrl() {
        if (TextUtils.isEmpty(headUrl))
            return "";

        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public boolean isPetOwner() {
        return petOwner;
    }

    public void setPetOwner(boolean petOwner) {
        this.petOwner = petOwner;
    }

    /**
     * The only String getter in this class with no null guard. It returns null when the value was
     * never set.
     */
    public String getEaseMobUsername() {
        return easeMobUsername;
    }

    public void setEaseMobUsername(String easeMobUsername) {
        this.easeMobUsername = easeMobUsername;
    }

    public String getEaseMobPassword() {
        return StringUtils.nullToEmpty(easeMobPassword);
    }

    public void setEaseMobPassword(String easeMobPassword) {
        this.easeMobPassword = easeMobPassword;
    }

    public String getOpenId() {
        return StringUtils.nullToEmpty(openId);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
