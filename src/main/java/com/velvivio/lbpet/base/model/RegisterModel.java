/*
 * Registration request body: phone, the verification code sent to it, the chosen password and a
 * numeric city id. Here cityId is an int, so it is 0 until set while the strings start as null.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 注册
 */
public class RegisterModel extends BaseReq {
    private int cityId;
    private String code;
    private String password;
    private String phone;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
