/*
 * Adds no fields or methods, so an instance carries only what NoticeRequest holds.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class InfoModel extends NoticeRequest {

}
