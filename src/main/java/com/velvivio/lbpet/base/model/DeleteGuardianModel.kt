/*
 * Request body that identifies a guardian by guardianUserId together with cardNo and petNo. All
 * three start null.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.zcj_common_libs.http.request.NoticeRequest

class DeleteGuardianModel : NoticeRequest() {
    var guardianUserId: Int? = null
    var cardNo: String? = null
    var petNo: String? = null
}
