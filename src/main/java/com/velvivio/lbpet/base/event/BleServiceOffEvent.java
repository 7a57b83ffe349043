/*
 * Wraps a boxed Boolean, so off can be null as well as true or false, and the setter can change
 * it.
 */
package com.velvivio.lbpet.base.event;

/**
 * 蓝牙服务是否关闭
 *
 */

public class BleServiceOffEvent {
    private Boolean off;

    public BleServiceOffEvent(Boolean off){
        this.off = off;
    }

    public Boolean getOff() {
        return off;
    }

    public void setOff(Boolean off) {
        this.off = off;
    }
}
