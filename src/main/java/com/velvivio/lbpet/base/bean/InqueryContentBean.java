package com.velvivio.lbpet.base.bean;

/**
 * 问诊内容
 */
public class InqueryContentBean {
}
