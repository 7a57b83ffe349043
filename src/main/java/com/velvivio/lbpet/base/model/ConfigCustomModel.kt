/*
 * Configuration request in which every field starts null. The caller chooses global or city scope
 * through configType.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.zcj_common_libs.http.request.NoticeRequest

class ConfigCustomModel : NoticeRequest() {
    var cityId: String? = null//	string城市id
    var configType: Int? = null//	int配置类型（1：全局，2：城市专属）
    var deviceType: Int? = null//	int0：android 1：ios
}
