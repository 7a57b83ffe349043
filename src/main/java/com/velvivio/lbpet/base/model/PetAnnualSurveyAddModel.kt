/*
 * Annual survey submission for a pet. It holds four photo fields and body measurements in
 * millimetres, which default to 0. It also holds a rabies flag, which defaults to false, and a
 * nearby service point.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

class PetAnnualSurveyAddModel : BaseReq() {
    var petNo: String? = null
    var photoFront: String? = null//正面照
    var photoLeft: String? = null//左面照
    var photoQuarantine: String? = null//检疫证照
    var photoRight: String? = null//右面照
    var bodyLength: Int = 0//体长，单位：毫米
    var bodyHeight: Int = 0//体高·单位：毫米
    var inoculateFlag: Boolean = false//接种最新狂犬（true是，false否）
    var conveniencePointId: String? = null//就近网点
}
