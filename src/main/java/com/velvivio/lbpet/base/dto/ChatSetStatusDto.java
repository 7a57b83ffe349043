/*
 * Holds a username string and an int status, which are stored and read back unchanged. The status
 * defaults to 0 when it is never set.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 是否设置了个人信息的方法返回参数
 */
public class ChatSetStatusDto {

    private String easeMobUsername;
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
