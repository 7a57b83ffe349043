/*
 * Serializable sport summary with nullable motion count, calories and kilometres.
 */
package com.velvivio.lbpet.base.bean

import java.io.Serializable

data class ShareDogSportBean(
    var motionCount: Int?,
    var kilocalorie: Double?,//卡路里
    var mileage: Double?//公里数
) : Serializable
