/*
 * Phone-change request carrying a phone and a code as strings; unlike ModifyCheckCodeModel, it has
 * no useType.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 修改手机号
 */
public class ModifyPhoneModel extends BaseReq {
    private String code;
    private String phone;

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
}
