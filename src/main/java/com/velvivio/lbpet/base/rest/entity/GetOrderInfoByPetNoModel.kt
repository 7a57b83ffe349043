/*
 * Request body carrying only a pet number, null until set.
 */
package com.velvivio.lbpet.base.rest.entity

class GetOrderInfoByPetNoModel: BaseReq() {
    var petNo: String? = null
}
