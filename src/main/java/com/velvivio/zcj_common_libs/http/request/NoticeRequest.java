package com.velvivio.zcj_common_libs.http.request;

/**
 * 请求参数实体基类
 */
public class NoticeRequest {
}
