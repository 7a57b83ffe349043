/*
 * No constructor; the public top and width start at 0 until assigned.
 */
package com.velvivio.lbpet.base.event;

/**
 * 需要弹出首页证书服务新手引导的事件
 *
 */

public class HomeCertServiceGuideEvent {
    public int top;
    public int width;
}
