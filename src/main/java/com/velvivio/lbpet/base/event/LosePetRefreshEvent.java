package com.velvivio.lbpet.base.event;

/**
 * 失联服务宠物列表的刷新事件
 *
 */

public class LosePetRefreshEvent {
}
