/*
 * Request body for a password reset by verification code: the phone number, the code sent to it
 * and the new password travel together, and unlike ModifyPwdModel there is no old-password field.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 验证码重置密码
 */
public class ModifyPwdNewModel extends BaseReq {
    private String code;
    private String password;
    private String phone;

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
