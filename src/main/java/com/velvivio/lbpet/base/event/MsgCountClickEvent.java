package com.velvivio.lbpet.base.event;

/**
 * 消息未读数显示红点后，用户点击后的事件
 *
 */

public class MsgCountClickEvent {
}
