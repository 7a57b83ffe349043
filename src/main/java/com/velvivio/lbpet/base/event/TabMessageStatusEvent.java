/*
 * Carries one int count, fixed at construction and exposed only through getCount.
 */
package com.velvivio.lbpet.base.event;

/**
 * 消息tab未读数
 */
public class TabMessageStatusEvent {
    private int count;

    public TabMessageStatusEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
