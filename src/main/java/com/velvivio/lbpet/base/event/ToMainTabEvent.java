/*
 * Carries one int tab position in a public field set on construction.
 */
package com.velvivio.lbpet.base.event;

/**
 * 切换到首页的某个tab
 */
public class ToMainTabEvent {
    public int position;

    public ToMainTabEvent(int position) {
        this.position = position;
    }
}
