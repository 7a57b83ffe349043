package com.velvivio.lbpet.base.event;

/**
 * 首页点击我的界面消息提醒中的消息中心后的事件
 *
 */

public class MineMsgCountClickEvent {
}
