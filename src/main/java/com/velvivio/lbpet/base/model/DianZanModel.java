/*
 * Like request identified by a bare int id plus an operation code, both primitive and so 0 when
 * unset; it extends BaseReq.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 点赞
 */
public class DianZanModel extends BaseReq {
    private int id;
    private int operate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }
}
