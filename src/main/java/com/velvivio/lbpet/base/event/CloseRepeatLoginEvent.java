package com.velvivio.lbpet.base.event;

/**
 * 退出重复登录界面事件
 *
 */

public class CloseRepeatLoginEvent {
}
