/*
 * Request body that sends an on/off operate flag for one pet and card.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

class PetRealTimeSwitchModel : BaseReq() {

    var operate: Int = 0//操作：0：关，1：开
    var petNo: String= ""
    var cardNo: String = ""
}
