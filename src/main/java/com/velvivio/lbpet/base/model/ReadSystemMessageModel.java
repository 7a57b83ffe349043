/*
 * Extends BaseReq with a long push id, an int settings id and an int type, each with a getter and
 * setter.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

public class ReadSystemMessageModel extends BaseReq {
    /**
     * pushId is a long while settingsId and type are ints, and all three read 0 when unset.
     */
    private long pushId;
    private int settingsId;
    private int type;
    public long getPushId() {
        return pushId;
    }

    public void setPushId(long pushId) {
        this.pushId = pushId;
    }

    public int getSettingsId() {
        return settingsId;
    }

    public void setSettingsId(int settingsId) {
        this.settingsId = settingsId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
