/*
 * Request body for replying to a complaint. Both fields start null until the caller sets them.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.zcj_common_libs.http.request.NoticeRequest

class ComplainReplyModel : NoticeRequest() {
    var complaintId: Long? = null  //投诉ID
    var replyContent: String? = null  //回复内容
}
