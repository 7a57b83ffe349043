package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

class PetFooterPrintModel : BaseReq() {
    /**
     * Send the date as yyyy-MM-dd text, with month and day zero-padded.
     */
    var date: String = ""// : 日期，格式："yyyy-MM-dd"
    var petNo: String = ""
    var cardNo: String = ""

}
