/*
 * Holds a device status snapshot with zero defaults, plus its location records, which start as an
 * empty list rather than null.
 */
package com.velvivio.zcbproject.bean

class PetGpsBean {
    var realtimeStatus = 0 //实时定位
    var electricQuantity = 0 //电量
    var stepNum = 0//步数
    var signalPower = 0//信号强度
    var locationList: List<LocationListBean> = ArrayList()//坐标信息
    var deviceSchema = 0

    /**
     * Unlike the outer fields, most fields here default to null, so readers must handle missing
     * coordinates; type defaults to "1" and timestamp to zero.
     */
    class LocationListBean {
        var id: String? = null
        var commondId: String? = null
        var date: String? = null
        var time: String? = null
        var longitude: Double? = null
        var latitude: Double? = null
        var electricQuantity: String? = null
        var lbs: String? = null
        var imei: String? = null
        var cardNo: String? = null
        var footprintFlag: String? = null
        var isAmapFlag: String = ""
        var type: String = "1"
        var deviceId: String = ""
        var timestamp = 0L
    }
}
