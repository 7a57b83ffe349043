/*
 * Verification-code check request: the code and phone as strings, plus an int useType that is 0
 * until set and not range-checked here.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 校验验证码
 */
public class ModifyCheckCodeModel extends BaseReq {
    private String code;
    private String phone;
    private int useType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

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
