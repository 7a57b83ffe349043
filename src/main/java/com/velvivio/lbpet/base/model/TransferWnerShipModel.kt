/*
 * Request body for an ownership transfer, carrying the new owner's identity, ID card images and
 * address fields.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

class TransferWnerShipModel : BaseReq() {

    var petNo: String? = null
    var userRealname: String? = null
    var userPhone: String? = null
    var transferReason: String? = null
    /**
     * Holds 0 when unset rather than null, unlike most fields here.
     */
    var cardType: Int = 0
    var cardNo: String? = null
    var cardFront: String? = null
    var cardReverse: String? = null
    var districtId: String? = null//区域ID
    var streetId: String? = null//街道ID
    var communityId: String? = null//小区id
    var addressDetail: String? = null
    var addressImage: String = ""//图片路径
}
