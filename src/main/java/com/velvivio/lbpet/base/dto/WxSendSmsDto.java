package com.velvivio.lbpet.base.dto;

/**
 * 微信绑定短信
 */
public class WxSendSmsDto {
}
