/*
 * Carries one int flag fixed at construction and read through getmFlag.
 */
package com.velvivio.lbpet.base.event;

/**
 * 首页点击悬浮按钮后发送的事件
 *
 */

public class MenuFloatClickEvent {
    private int mFlag;

    public MenuFloatClickEvent(int flag){
        mFlag = flag;
    }

    public int getmFlag() {
        return mFlag;
    }
}
