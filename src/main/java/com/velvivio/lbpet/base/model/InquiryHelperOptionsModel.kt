/*
 * BaseReq-based request carrying only petType, which defaults to 0 rather than null.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

class InquiryHelperOptionsModel : BaseReq() {
    var petType: Int = 0
}
