/*
 * Empty NoticeRequest subclass that adds no fields, only a distinct type.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class QueryIdAuthModel extends NoticeRequest {
}
