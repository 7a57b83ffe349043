package com.velvivio.lbpet.base.model

import com.velvivio.zcj_common_libs.http.request.NoticeRequest

/**
 * Describe:
 * 微信新用户 注册
 */
class WxChatRegisterModel : NoticeRequest() {
    var phone:String = ""  //手机号
    /**
     * newCity and cityId both default to 0 unless set by the caller.
     */
    var newCity : Int = 0 //	是否新增城市
    var cityId :Int = 0 //	城市id
    var openId :String = "" //	openId
    var code :String = ""   //验证码
}
