package com.velvivio.lbpet.base.event;

/**
 * 返回首页事件
 *
 */

public class BackHomeEvent {
}
