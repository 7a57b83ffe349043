package com.velvivio.lbpet.base.event;

/**
 * 登录成功后的事件
 *
 */

public class LoginSuccessEvent2 {
}
