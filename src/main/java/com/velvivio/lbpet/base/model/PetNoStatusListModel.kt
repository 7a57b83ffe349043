/*
 * Request body asking for the location status of a list of card numbers.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

class PetNoStatusListModel : BaseReq(){
    var cardNoList: List<String>? = null//需要查询位置的卡号列表
    var queryLocatorStatus: Boolean = false//是否要查询位置，true：查询，该接口只传cardNo字段，并且不要传页数、页码等；false：返回无位置
}
