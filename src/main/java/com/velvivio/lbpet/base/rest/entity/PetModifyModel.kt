/*
 * Kotlin request body for editing a pet's profile; breed, sex and color are ints defaulting to 0,
 * with the free-text breedOther and colorOther beside them.
 */
package com.velvivio.lbpet.base.rest.entity

/**
 * 修改宠物资料
 */
class PetModifyModel : BaseReq() {
    var petNo: String? = null
    var nickname: String? = null
    var birthday: String? = null
    var breed: Int = 0
    var breedOther: String? = null
    var sex: Int = 0
    var color: Int = 0
    var colorOther: String? = null
    var headId: String? = null
}
