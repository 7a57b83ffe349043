/*
 * Request body for posting a comment or reply. parentId is nullable and starts at 0; the other ids
 * are non-null and start at 0.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.zcj_common_libs.http.request.NoticeRequest

class CommentReplyModel : NoticeRequest() {
    var businessId:Long=0
    var businessType:Int=0
    var content:String=""
    /**
     * 评论父级级ID
     */
    var parentId:Long?=0
    var userId:Long=0
}
