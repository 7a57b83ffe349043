/*
 * Extends NoticeRequest with public cityId and phone strings, set directly.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class QueryOwnerPetModel extends NoticeRequest {
    public String cityId;
    public String phone;


}
