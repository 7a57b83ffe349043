/*
 * Filter condition for life content. It combines location, tag and detail-id fields with pet
 * attribute filters. The no-argument constructor leaves every field null. The second constructor
 * takes only the eight pet filter fields from a PetInfoFilterModel and leaves the city, tag,
 * location and id fields null.
 */
package com.velvivio.lbpet.base.model

class LifeContentConditionModel {
    var cityId: Int? = null
    var cityIds: List<Int>? = null
    var tagId: Int? = null
    var lostLongitude: String? = null
    var lostLatitude: String? = null
    var id: String? = null// 动态ID  [详情使用]
    var topicId: Long? = null// 话题ID  [详情使用]
    var merchantId: Long? = null// 商家ID  [详情使用]
    var petType: Int? = null// 宠物类型(1=狗狗，2=猫)
    var petBreedIds: List<Int>? = null// 宠物品种ID列表
    var petSexs: List<Int>? = null// 性别(1=公，2=母)
    var ageRanges: List<Int>? = null// 年龄范围(1=幼年，2=青年，3=中年，4=老年)
    var expelInsectFags: List<Int>? = null// 驱虫情况(0=否，1=是)
    var vaccineFlags: List<Int>? = null// 免疫情况(0=否，1=是)
    var characterFags: List<Int>? = null// 性格类型(0=温顺，1=活泼，2=胆小，3=凶猛)
    var matingFlags: List<Int>? = null// 绝育情况(0=否，1=是)

    constructor() {

    }

    /**
     * A null model gives all eight pet fields null through the safe calls. The result then matches
     * the no-argument constructor.
     */
    constructor(model: PetInfoFilterModel?) {
        petType = model?.petType
        petBreedIds = model?.petBreedIds
        petSexs = model?.petSexs
        ageRanges = model?.ageRanges
        expelInsectFags = model?.expelInsectFags
        vaccineFlags = model?.vaccineFlags
        characterFags = model?.characterFags
        matingFlags = model?.matingFlags
    }
}
