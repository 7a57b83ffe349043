/*
 * Carries optional filter criteria for pet lists; every field starts null, so an unset filter can
 * be told apart from an empty list.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.dto.OpenCityListDto

class PetInfoFilterModel {
    //开通城市
    var cityIds: List<OpenCityListDto>? = null
    //宠物类型
    var petType: Int?=null
    //宠物品种
    var petBreedIds:List<Int>?=null
    //宠物性别
    var petSexs: List<Int>? = null
    //宠物年龄范围
    var ageRanges: List<Int>? = null
    //宠物驱虫情况
    var expelInsectFags: List<Int>? = null
    //宠物疫苗情况
    var vaccineFlags: List<Int>? = null
    //宠物性格
    var characterFags: List<Int>? = null
    //宠物是否绝育
    var matingFlags: List<Int>? = null

}
