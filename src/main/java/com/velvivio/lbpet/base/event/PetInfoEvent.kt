/*
 * Holds a pet number and a pet card number, both fixed at construction.
 */
package com.velvivio.lbpet.base.event

class PetInfoEvent {

    val petNo: String
    val petCardNo: String

    constructor(petNo: String, petCardNo: String) {
        this.petNo = petNo
        this.petCardNo = petCardNo
    }
}
