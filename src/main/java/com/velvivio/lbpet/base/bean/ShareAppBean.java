package com.velvivio.lbpet.base.bean;

/**
 * 分享内容
 */
public class ShareAppBean {
}
