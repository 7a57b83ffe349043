/*
 * No constructor; the public top and width start at 0 until assigned.
 */
package com.velvivio.lbpet.base.event;

/**
 * 需要弹出爱心公益首页选种新手引导事件
 *
 */

public class LoveGuideEvent {
    public int top;
    public int width;
}
