/*
 * Carries a single int tab position, passed in through the constructor.
 */
package com.velvivio.lbpet.base.event;

/**
 * 发布成功后切换到同城内容对应的tab
 */
public class ChangeCityContentTabEvent {
    public int position;

    public ChangeCityContentTabEvent(int position) {
        this.position = position;
    }
}
