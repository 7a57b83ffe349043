package com.velvivio.lbpet.base.model

import com.velvivio.zcj_common_libs.http.request.NoticeRequest

/**
 * Describe:
 * 微信 绑定
 */
class WeChatBindModel : NoticeRequest(){
    /**
     * Extends NoticeRequest, not BaseReq; all three fields default to empty strings.
     */
    var phone:String = ""  //手机号
    var openId :String = "" //	openId
    var code :String = ""   //验证码
}
