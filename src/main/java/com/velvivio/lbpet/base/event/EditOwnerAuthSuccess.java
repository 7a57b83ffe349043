package com.velvivio.lbpet.base.event;

/**
 * 编辑认证信息后的事件
 *
 */

public class EditOwnerAuthSuccess {
}
