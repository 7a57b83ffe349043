/*
 * Generic paged-list request. pageNo starts at 1 and pageSize at 20. The optional condition and
 * sorting objects start null and are built separately by the caller.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.zcj_common_libs.http.request.NoticeRequest

class CommonPagingModel : NoticeRequest() {
    var pageNo: Int = 1
    var pageSize: Int = 20
    var condition: ConditionBean? = null
    var sorting: SortingBean? = null


    class ConditionBean {
        var checkStatus: Int? = null
        var openCityId: String? = null
        var status: Int? = null
        /**
         * Check status and status each have a single-value field and a list field. All filter
         * fields start null.
         */
        var checkStatusList: ArrayList<Int>? = null
        var statusList: ArrayList<Int>? = null
        var petStatus: Int? = null
        var petNo: String? = null
    }

    class SortingBean {

    }

}
