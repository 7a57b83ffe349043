/*
 * Carries a single chat user name string on top of NoticeRequest, read and written through its
 * getter and setter and null until set.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 聊天状态设置
 */
public class ChatSetStatusModel extends NoticeRequest {

    /**
     * easeMobUsername : 环信ID
     */

    private String easeMobUsername;

    public String getEaseMobUsername() {
        return easeMobUsername;
    }

    public void setEaseMobUsername(String easeMobUsername) {
        this.easeMobUsername = easeMobUsername;
    }
}
