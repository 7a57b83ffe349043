/*
 * Request body carrying a pet number and a convenience point ID, both strings.
 */
package com.velvivio.lbpet.base.rest.entity

class ChangeConveniencePointModel2: BaseReq() {

    var petNo: String? = null
    var conveniencePointId: String? = null
}
