/*
 * GPS query for a pet. It defaults to realtime (optType 1) and mode 0, with empty petNo and
 * cardNo.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

class PetGpsModel : BaseReq() {
    var optType: Int = 1// int1实时，2历史
    var mode: Int = 0// int租户编码,未开通商家的值为0
    var petNo: String = ""
    var cardNo: String = ""
}
