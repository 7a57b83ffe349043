/*
 * Mutable holder for one location record; coordinates are kept as text defaulting to "0.0", and
 * only isAmapFlag may be null.
 */
package com.velvivio.zcbproject.bean

class PetFooterPrintBean {
    var id = ""
    var commondId = ""
    var date = ""
    var time = ""
    var longitude = "0.0"
    var latitude = "0.0"
    var electricQuantity = ""
    var lbs = ""
    var imei = ""
    var cardNo = ""
    var footprintFlag = ""
    var isAmapFlag: String? = ""
    var signalPower = 0 //信号强度
    var type = ""
    var stepNum = ""//步数
    var deviceId = ""
    var timestamp = 0L
}
