/*
 * Request body selecting a platform configuration entry by id, which here is a string rather than
 * a number.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 平台配置
 */
public class PlatformInfoModel extends BaseReq {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
