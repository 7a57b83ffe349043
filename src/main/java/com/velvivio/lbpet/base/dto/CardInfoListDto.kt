/*
 * Plain data holder for one card entry in a card list, with nested beans for the card's renewal
 * offer and its status.
 */
package com.velvivio.lbpet.base.dto

class CardInfoListDto {
    var renew = false
    var zcbCardUseRenewInfo: ZcbCardUseRenewInfoBean? = null
    var code: String? = null
    var barcode: String? = null
    var breedOther: String? = null
    var ownerRealName: String? = null
    var createTime: Long? = null
    var ownerPhone: String? = null
    var bindTime: Long? = null
    var emergencyPhone: String? = null
    /**
     * Kotlin exposes this Boolean property through the getter isExpire() and the setter
     * setExpire().
     */
    var isExpire = false
    var mac: String? = null
    var petNickName: String? = null
    var bluetoothLabel: String? = null
    var cardNo: String? = null
    var status = 0
    var expiryDate: Long? = null
    var ownerUsername: String? = null
    var breed = 0
    var ownerNickname: String? = null
    var petNo: String? = null
    var emergencyUser: String? = null
    var zcbCardStatusInfo: ZcbCardStatusInfoBean? = null

    /**
     * Renewal offer details; price and originalPrice are Long values that default to 0.
     */
    class ZcbCardUseRenewInfoBean {
        var tips: String? = null
        var cardNo: String? = null
        var productId = 0
        var price: Long = 0
        var originalPrice: Long = 0
    }

    class ZcbCardStatusInfoBean {
        var cardNo: String? = null
        var cardStatus = 0
    }
}
