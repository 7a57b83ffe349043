/*
 * Adds no fields or methods of its own, so an instance carries only what NoticeRequest holds.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class AddressModel extends NoticeRequest {
}
