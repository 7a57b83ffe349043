/*
 * Carries a chat user name and a status number on top of NoticeRequest.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 聊天设置
 */
public class ChatSettingModel extends NoticeRequest{
    private String easeMobUsername;
    /**
     * Primitive int, so a model whose status was never set reports 0.
     */
    private int status;

    public String getEaseMobUsername() {
        return easeMobUsername;
    }

    public void setEaseMobUsername(String easeMobUsername) {
        this.easeMobUsername = easeMobUsername;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
