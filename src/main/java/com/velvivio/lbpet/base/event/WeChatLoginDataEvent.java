package com.velvivio.lbpet.base.event;

/**
 * Code defaults to 0, which matches none of the documented results.
 */
public class WeChatLoginDataEvent {

    /**
     * 微信登录标识 1 成功 -1 失败 -2 取消
     */
    private int code;

}
