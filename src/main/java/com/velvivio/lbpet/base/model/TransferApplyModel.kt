/*
 * Request body that pairs a pet number and phone with an SMS code; all three start null.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

class TransferApplyModel : BaseReq() {
    /**
     * description : 异地过户 申请验证
     * param : {"petNo":"1","smsCode":"9999"}
     */
    var petNo: String? = null
    var phone: String? = null
    var smsCode: String? = null
}
