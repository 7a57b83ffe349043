/*
 * Request body for city-specific configuration. configType defaults to 2, while cityId and
 * deviceType start null.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.zcj_common_libs.http.request.NoticeRequest

class CityConfigModel : NoticeRequest() {
    var cityId: String? = null//	string城市id
    var configType: Int = 2//	int配置类型
    var deviceType: Int? = null//	int设备类型 0： android 1：ios
}
