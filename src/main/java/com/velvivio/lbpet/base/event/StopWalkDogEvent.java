package com.velvivio.lbpet.base.event;

/**
 * 结束遛狗 结束遛狗显示遛狗结果页面
 */

public class StopWalkDogEvent {
}
