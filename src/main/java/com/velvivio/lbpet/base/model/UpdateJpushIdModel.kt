/*
 * Request body that carries a single nullable push registration ID string.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

class UpdateJpushIdModel : BaseReq() {
    /**
     * 更新极光推送注册ID
    param:{"pushRegisterId":"[极光注册ID]"}
     */

    var pushRegisterId: String? = null
}
