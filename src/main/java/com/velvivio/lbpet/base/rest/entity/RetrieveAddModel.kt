/*
 * Registration submit fields plus a dog id and retrieve check data.
 */
package com.velvivio.lbpet.base.rest.entity

import com.velvivio.lbpet.base.dto.RetrieveCheckDTO

class RetrieveAddModel : RegisterSubmitModel() {

    var dogId: String? = null
    var retrieveCheckDTO: RetrieveCheckDTO? = null
}
