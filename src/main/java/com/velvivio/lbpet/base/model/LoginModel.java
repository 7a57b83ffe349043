package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 登录参数model
 */
public class LoginModel extends NoticeRequest {
}
