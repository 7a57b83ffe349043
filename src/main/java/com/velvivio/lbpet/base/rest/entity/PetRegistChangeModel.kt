package com.velvivio.lbpet.base.rest.entity

/**
 * 已登记宠物的资料变更
 */
class PetRegistChangeModel : BaseReq() {
    var petNo: String? = null
    var openCityId: String? = null
    var nickname: String? = null
    var birthday: String? = null
    var breed: Int = 0
    var breedOther: String? = null
    var sex: Int = 0
    var color: Int = 0
    var colorOther: String? = null
    var headId: String? = null
}
