package com.velvivio.lbpet.base.event;

/**
 * 编辑宠物信息后的事件
 *
 */

public class EditPetInfoSuccess {
}
