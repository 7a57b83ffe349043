package com.velvivio.lbpet.base.event;

/**
 * 需要更新点赞数据的事件
 */

public class LikeEvent {
}
