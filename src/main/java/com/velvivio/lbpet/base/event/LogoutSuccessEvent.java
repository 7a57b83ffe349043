package com.velvivio.lbpet.base.event;

/**
 * 退出登录后的事件
 *
 */

public class LogoutSuccessEvent {
}
