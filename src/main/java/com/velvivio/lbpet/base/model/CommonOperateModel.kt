/*
 * Request body shared by follow, like and similar actions. Both fields start null and are left for
 * the caller to fill.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.zcj_common_libs.http.request.NoticeRequest

/**
 * 关注/点赞等通用操作model（businessId目前为文章的id businessType为文章的type）
 */
class CommonOperateModel : NoticeRequest() {
    var businessId: Long? = null
    //业务类型(1=文章，2=课程，3=问答，4=圈子)
    var businessType: Int? = null
}
