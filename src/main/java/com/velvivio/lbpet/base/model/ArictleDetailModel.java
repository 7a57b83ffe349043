/*
 * A BaseReq subclass that adds an int id, a long bannerId and an int readFlag. The two ids have
 * different widths, so a value above Integer.MAX_VALUE (2,147,483,647) fits bannerId but not id.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 文章详情
 */
public class ArictleDetailModel extends BaseReq {
    private long bannerId;
    private int id;
    private int readFlag;

    public long getBannerId() {
        return bannerId;
    }

    public void setBannerId(long bannerId) {
        this.bannerId = bannerId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }
}
