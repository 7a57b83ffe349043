/*
 * Request body naming one item by its numeric id plus an integer operation code; both are
 * primitives, so an unset field holds 0 rather than null.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 对内容的操作
 */
public class OperateModel extends BaseReq {
    private long id;
    private int operate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }
}
