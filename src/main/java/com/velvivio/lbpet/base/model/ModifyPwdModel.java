/*
 * Request body for a password change that carries the current password together with the new one,
 * extending BaseReq, the shared base class of request bodies, which declares no members.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 修改密码
 */
public class ModifyPwdModel extends BaseReq {
    private String oldPassword;
    private String password;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
