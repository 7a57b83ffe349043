/*
 * Global configuration request preset to configType 1 with cityId "0". Only deviceType is left
 * null for the caller.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.zcj_common_libs.http.request.NoticeRequest

class ConfigGlobalModel : NoticeRequest() {
    var cityId: String = "0"//	string城市id
    var configType: Int = 1//	int配置类型（1：全局，2：城市专属）
    var deviceType: Int? = null//	int0：android 1：ios
}
