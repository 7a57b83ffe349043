/*
 * Plain query condition, not a BaseReq, that holds one nullable pet number.
 */
package com.velvivio.lbpet.base.model

/**
 * Describe:
 * 查询溜宠记录类型
 */
class WalkPetMotionLogConditionModel {
    var pet_no: String? = null
}
