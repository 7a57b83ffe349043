package com.velvivio.lbpet.base.event;

/**
 * 删除宠物信息后的事件
 *
 */

public class DeletePetSuccess {
}
