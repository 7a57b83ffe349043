/*
 * Request body carrying nullable open-city and convenience point IDs.
 */
package com.velvivio.lbpet.base.rest.entity

class ChangeConveniencePointModel: BaseReq() {

    var openCityId: Int? = null
    var conveniencePointId: Int? = null
}
