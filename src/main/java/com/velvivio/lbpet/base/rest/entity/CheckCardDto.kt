/*
 * Card-check result holding a status flag, card and pet details, and a bind time.
 */
package com.velvivio.lbpet.base.rest.entity

class CheckCardDto {
    var status = false
    var cardNo: String? = null
    var bluetoothLabel: String? = null
    var petNo: String? = null
    var bindTime: Long = 0
}
