/*
 * A BaseReq subclass that adds one long id, which reads 0 until set.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 按id查地址
 */
public class AddressQModel extends BaseReq {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
