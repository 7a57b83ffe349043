package com.velvivio.lbpet.base.model

import com.velvivio.zcj_common_libs.http.request.NoticeRequest

/**
 * All three are marked required yet default to null, so set each before sending.
 */
class ComplainCommentModel : NoticeRequest() {
    var complaintId:Long?=null//必填	投诉ID
    var commentId:Long?=null//必填	评论ID
    var content:String?=null//必填	评论内容
}
