package com.velvivio.lbpet.base.event;

/**
 * 修改宠物信息成功后的事件
 *
 */

public class ModifyPetInfoSuccessEvent {
}
