/*
 * Serializable holder for one food category, with empty-string and zero defaults so no field
 * starts null.
 */
package com.velvivio.zcbproject.bean

import java.io.Serializable

class PetFoodCategoryListBean : Serializable {
    var id = 0
    var createTime = ""
    var updateTime = ""

    // 名称
    var name = ""
    var briefDesc = ""
    var coverId = ""

    // 排序
    var sort = 0

    // 状态
    var status = 0
}
