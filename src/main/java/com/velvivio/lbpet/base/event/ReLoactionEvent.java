package com.velvivio.lbpet.base.event;

/**
 * 重新定位事件
 */

public class ReLoactionEvent {
}
