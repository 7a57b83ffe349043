package com.velvivio.lbpet.base.event;

/**
 * 添加宠物成功后的事件
 *
 */

public class AddPetSuccess {
}
