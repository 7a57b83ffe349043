/*
 * Request body that sets a password for a phone number; it carries neither the verification code
 * of ModifyPwdNewModel nor the old password of ModifyPwdModel.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 设置密码
 */
public class UpdatePwdModel extends BaseReq {
    private String password;
    private String phone;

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
