/*
 * BaseReq-based request pairing an integer code, which defaults to 0, with a nullable deviceId.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

class NBSchemaUpdateModel : BaseReq() {
    var code: Int = 0
    var deviceId: String? = null
}
