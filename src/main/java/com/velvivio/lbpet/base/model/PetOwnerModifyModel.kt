/*
 * Request body that updates a user's emergency contact; all three fields start null.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

class PetOwnerModifyModel : BaseReq() {

    var userId: Int? = null
    var emergencyPhone: String? = null//猫主人紧急联系电话，不是自己控制
    var emergencyUser: String? = null//猫主人紧急联系人，不是自己控制
}
