/*
 * Request keyed by one id, with an optional lost-location pair. The id is a boxed Long that stays
 * null until set, and the coordinates are strings, also null until set.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 按id请求
 */
public class IdModel extends BaseReq {
    private Long id;
    private String lostLatitude;
    private String lostLongitude;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLostLatitude() {
        return lostLatitude;
    }

    public void setLostLatitude(String lostLatitude) {
        this.lostLatitude = lostLatitude;
    }

    public String getLostLongitude() {
        return lostLongitude;
    }

    public void setLostLongitude(String lostLongitude) {
        this.lostLongitude = lostLongitude;
    }
}
