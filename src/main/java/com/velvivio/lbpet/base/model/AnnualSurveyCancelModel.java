/*
 * A BaseReq subclass that adds the long id to act on; the id reads 0 until set.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 取消年检预约
 */
public class AnnualSurveyCancelModel extends BaseReq {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
