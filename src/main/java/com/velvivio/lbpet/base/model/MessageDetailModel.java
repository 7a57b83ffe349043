/*
 * Asks for one message by its long id, which reads 0 until set.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 消息详情
 */
public class MessageDetailModel extends BaseReq {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
