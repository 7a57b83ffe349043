/*
 * Holds a pet number and card number as mutable fields, copied from the constructor arguments.
 */
package com.velvivio.lbpet.base.event

class ToCardPlusPetInfoEvent(petNo: String, petCardNo: String) {
    var petNo = ""
    var petCardNo = ""

    init {
        this.petNo = petNo
        this.petCardNo = petCardNo
    }
}
