package com.velvivio.zcj_common_libs.http.request;

/**
 * 发起的请求（出错时随异常带出）
 */
public class HttpRequest {
}
