/*
 * Carries weather, air-quality and walking-index values; the Int fields are nullable, so an unset
 * index reads as null rather than 0.
 */
package com.velvivio.lbpet.base.dto

class WeatherAirDto {
    /**
     * weather : 霾
     * weatherPic :
     * airQualityIndex : 92
     * airQuality : 良
     */

    var weather: String? = null
    var weatherPic: String? = null
    var airQualityIndex: Int? = null
    var airQuality: String? = null
    var dogWalkIndex: Int? = null
}
