/*
 * Request body asking for a verification code: the target phone plus an integer useType code,
 * which is 0 if unset.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 获取验证码
 */
public class RegisterCodeModel extends BaseReq {
    private String phone;
    private int useType;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }
}
