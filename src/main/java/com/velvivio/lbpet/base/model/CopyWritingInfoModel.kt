package com.velvivio.lbpet.base.model

/**
 * Unlike the request models, this one extends no base request class.
 */
class CopyWritingInfoModel {
    var id: Int = 0//消息ID
    var openCityId: Int = 0//城市ID
    var type: Int = 0//文案类型(1=资质帮助)
    var cityName: String = ""//城市名称
    var briefDesc: String = ""//文案简介
    var coverId: String = ""//文案图片
    var title: String = ""//标题
    var content: String = ""//文案内容
    var createTime: String = ""//创建时间
    var updateTime: String = ""//更新时间
}
