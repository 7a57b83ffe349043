package com.velvivio.lbpet.base.model

class NewsConditionModel {
    /**
     * The field note asks callers to pass 0 rather than leave it unset.
     */
    var cityId: Int? = null//	是	integer 地区	为0时传0
}
