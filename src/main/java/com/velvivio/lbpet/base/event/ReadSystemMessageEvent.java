package com.velvivio.lbpet.base.event;

/**
 * 更新未读消息数量
 */

public class ReadSystemMessageEvent {
}
