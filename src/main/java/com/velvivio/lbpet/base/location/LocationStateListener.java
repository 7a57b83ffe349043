package com.velvivio.lbpet.base.location;

/**
 * 手机当前定位状态的监听
 */
public interface LocationStateListener {

    /**
     * 方法用于监听手机定位状态发生变化的时刻
     * @param state  true:gps开启，false:gps关闭
     */
    void onLocationStateChanged(boolean state);
}
