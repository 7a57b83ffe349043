package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 不需要参数的请求
 */
public class EmptyModel extends NoticeRequest {

}
