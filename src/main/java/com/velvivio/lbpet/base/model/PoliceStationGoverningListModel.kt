/*
 * Request body whose only field is an optional community ID.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

class PoliceStationGoverningListModel : BaseReq(){
    var communityId: String? = null
}
