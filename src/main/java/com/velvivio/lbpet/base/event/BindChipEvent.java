package com.velvivio.lbpet.base.event;

/**
 * 绑定芯片的事件
 *
 */

public class BindChipEvent {
}
