/*
 * Extends BaseReq with a card number plus integer card type and firstRegister, zero by default.
 */
package com.velvivio.lbpet.base.rest.entity

/**
 * 证件号码校验
 */
class CheckCardModel : BaseReq() {
    var cardNo: String? = null
    var cardType: Int = 0
    var firstRegister: Int = 0
}
