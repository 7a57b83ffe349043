package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

/**
 * Carries only the pet number; phone and SMS code go in TransferApplyModel.
 */
class TransferApplyCheckModel : BaseReq() {
    /**
     * description : 异地过户 申请验证
     * param : {"petNo":"1"}
     */
    var petNo: String? = null

}
