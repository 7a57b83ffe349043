/*
 * Serializable record of one pet: identity, owner, status codes, photos, region ids, body
 * measurements, certificate numbers and inspection dates, plus a selection flag.
 */
package com.velvivio.zcbproject.bean

import com.velvivio.lbpet.base.utils.StringUtils
import java.io.Serializable

/**
 * Uses default Java serialization with no declared serialVersionUID, so renaming or retyping
 * fields changes the serialized form.
 */
class OrtherPetInfoBean : Serializable {
    var isSelect = false

    var id = 0
    var petNo = ""
    /**
     * Reads go through StringUtils.nullToEmpty, while the stored field itself may still hold null.
     */
    var headId: String? = ""
        get() = StringUtils.nullToEmpty(field)
    var userId = 0
    var petStatus = 0
    var petLostStatus = 0
    var petChangeStatus = 0
    var petTransferStatus = 0
    var petCardStatus = 0
    var credit = 0
    var photoFront: String? = ""
    var photoLeft: String? = ""
    var photoRight: String? = ""
    var address: String? = ""
    var nickname: String? = ""
    var birthday: String? = ""
    var aggressive = 0
    var breed = 0
    var color = 0
    var sex = 0
    var bodyLength = 0
    var bodyHeight = 0
    var weight = 0
    var size = 0
    var provinceId = 0
    var cityId = 0
    var districtId = 0
    var streetId = 0
    var purpose = 0
    var sterilizationNo: String? = ""
    var chipNo: String? = ""
    var quarantineNo: String? = ""
    var photoQuarantine: String? = ""
    var bodyDescription: String? = ""
    /**
     * Shares headId's nullToEmpty getter; the other nullable strings are returned exactly as
     * stored.
     */
    var bluetoothLabel: String? = ""
        get() = StringUtils.nullToEmpty(field)
    var cardNo: String? = ""
    /**
     * Dates stay strings, so nothing here parses or checks their format.
     */
    var authTime: String? = ""
    var lastQuarantineTime: String? = ""
    var nextQuarantineTime: String? = ""
    var lastAnnualSurveyTime: String? = ""
    var nextAnnualSurveyTime: String? = ""

}
