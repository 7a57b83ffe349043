/*
 * Holds one option type number, which starts at 0; the field is public as well as exposed by a
 * getter and setter.
 */
package com.velvivio.lbpet.base.model;

/**
 * 我的收藏
 */
public class CollectListModel {

    public int optType;

    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }
}
