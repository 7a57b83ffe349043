/*
 * Paged pet food request by category. The condition map starts as an empty mutable map, with page
 * 1 and size 20.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

class PetFoodCategoryIdModel : BaseReq() {
    var food_category_id: Int = 0
    var condition: MutableMap<Any, Any> = HashMap()
    var pageNo: Int = 1
    var pageSize: Int = 20
}
