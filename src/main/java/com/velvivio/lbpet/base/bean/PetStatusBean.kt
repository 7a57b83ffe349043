/*
 * Holds a card number and its status code as mutable fields.
 */
package com.velvivio.lbpet.base.bean

class PetStatusBean {
    var cardStatus = 0

    var cardNo: String = ""
}
