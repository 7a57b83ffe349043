package com.velvivio.lbpet.base.event;

/**
 * 消息提示事件
 */

public class NotifyMessageHintEvent {
}
