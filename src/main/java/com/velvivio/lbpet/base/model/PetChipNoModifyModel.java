/*
 * Extends NoticeRequest with public petNo and chipNo strings, written directly without accessors.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class PetChipNoModifyModel extends NoticeRequest {
    public String petNo;

    public String chipNo;
}
