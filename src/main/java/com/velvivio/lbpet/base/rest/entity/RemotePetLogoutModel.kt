/*
 * Deregistration or death-report request; every field starts null until the caller sets it.
 */
package com.velvivio.lbpet.base.rest.entity

class RemotePetLogoutModel : BaseReq() {
    /**
     * 宠物编号
     */
    var petNo: String? = null

    /**
     * 注销/告死类型
     */
    var reasonType: Int? = null

    /**
     * 注销/告死原因
     */
    var reason: String? = null
}
