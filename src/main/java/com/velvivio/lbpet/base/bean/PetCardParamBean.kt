/*
 * A Serializable pet-card parameter bundle, so it can be passed whole.
 */
package com.velvivio.lbpet.base.bean

import java.io.Serializable

/**
 * Every field has a default, so PetCardParamBean() is valid.
 */
data class PetCardParamBean(
        var petNo: String? = null,
        var cardNo: String? = null,
        var nickname: String? = null,
        var guardian: Boolean? = false,
        var headId: String = "",
        var cardVersion: Int? = null
) : Serializable
