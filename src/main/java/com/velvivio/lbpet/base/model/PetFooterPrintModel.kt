package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

class PetFooterPrintModel : BaseReq() {
    /**
     * The day as yyMMdd text (LocationPetPathActivity sends it so), with month and day zero-padded.
     */
    var date: String = ""// : 日期，格式："yyMMdd"
    var petNo: String = ""
    var cardNo: String = ""

}
