/*
 * Carries one guardian message's long id and an int msgStatus, both defaulting to 0, with no range
 * checked on either.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 处理监护人消息
 */
public class HandleGuardianMsgModel extends BaseReq {
    private long msgId;
    private int msgStatus;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }
}
