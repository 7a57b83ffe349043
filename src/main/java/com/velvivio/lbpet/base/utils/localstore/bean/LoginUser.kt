/*
 * A plain mutable holder whose fields all start as null or 0. CommonUtils treats a non-empty token
 * as logged in and checks cityId against the open cities.
 */
package com.velvivio.lbpet.base.utils.localstore.bean

/**
 * 本地保存的登录用户（LocalData 以 json 存取）
 */
class LoginUser {
    var userId: String? = null
    var token: String? = null
    var username: String? = null
    var nickname: String? = null
    var headId: String? = null
    var headUrl: String? = null
    var phone: String? = null
    var birthday: String? = null
    var introduce: String? = null
    var sex: Int = 0
    var status: Int = 0
    var authStatus: Int = 0
    var cityId: Int = 0
    var newCityId: Int = 0

    // 环信用户信息
    var easeMobUsername: String? = null
    var easeMobPassword: String? = null
}
