/*
 * Carries one int power value in a public field set by the constructor.
 */
package com.velvivio.lbpet.base.event;

/**
 * 基础版蓝牙牌广播信息：电量
 */
public class BasicBleInfoEvent {
    public int power;

    public BasicBleInfoEvent(int power) {
        this.power = power;
    }
}
