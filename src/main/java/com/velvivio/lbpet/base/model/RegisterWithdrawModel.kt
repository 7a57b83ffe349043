/*
 * Request body that carries one pet number, defaulting to an empty string.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

class RegisterWithdrawModel : BaseReq (){

    var petNo: String = ""
}
