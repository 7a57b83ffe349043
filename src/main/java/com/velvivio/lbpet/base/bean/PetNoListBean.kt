package com.velvivio.lbpet.base.bean

/**
 * Every field defaults to 0, empty string or false, so none is ever null.
 */
class PetNoListBean {
    var id = 0 //详情id

    var status = 0 //状态

    var useStatus = 0 //激活状态

    //创建时间
    var createTime: String = ""

    //更新时间
    var updateTime: String = ""

    //蓝牙设备名称
    var bluetoothLabel: String = ""

    //主卡卡号
    var cardNo: String = ""

    //编号
    var code: String = ""

    //芯片编号
    var chipNo: String = ""
    var stockId: String = ""  //商品ID

    var skuId: String = "" //商品型号ID

    var godownEntryId: String = "" //入库ID

    var deliveryId: String = ""
    var skuName: String = "" //商品名称

    var isSelect = false
}
