/*
 * Request body for a pet-change submission, extending BaseReq with owner, address, pet, photo,
 * quarantine and convenience-point fields. Every field is nullable and starts null, so any field
 * the caller leaves unset stays null.
 */
package com.velvivio.lbpet.base.rest.entity

class PetChangeChangeModel : BaseReq() {

    var petNo: String? = null
    var realname: String? = null
    var sex: Int? = null
    var phone: String? = null
    var districtId: String? = null
    var streetId: String? = null
    var communityId: String? = null
    var addressDetail: String? = null
    var cardType: Int? = null
    var cardNo: String? = null
    var purpose: Int? = null
    var nickname: String? = null
    var birthday: String? = null
    var breed: Int? = null
    /**
     * breedOther and colorOther are string companions to the integer breed and color fields.
     */
    var breedOther: String? = null
    var color: Int? = null
    var colorOther: String? = null
    /**
     * weight, bodyLength and bodyHeight are Int, so fractional values cannot be carried.
     */
    var weight: Int? = null
    var bodyDescription: String? = null
    var headId: String? = null
    var cardFront: String? = null
    var cardReverse: String? = null
    var photoFront: String? = null
    var photoLeft: String? = null
    var photoRight: String? = null
    var photoQuarantine: String? = null
    var photoPurposeApproval: String? = null
    var photoPurposeProof: String? = null
    var provinceId: String? = null
    var cityId: String? = null
    var addressSource: Int? = null
    var communityStr: String? = null
    /**
     * conveniencePointId is an Int here, as in ChangeConveniencePointModel, but a String in
     * ChangeConveniencePointModel2.
     */
    var conveniencePointId: Int? = null
    var delegation: String? = null
    var sterilizationFlag: Int? = null
    var sterilizationPicture: String? = null
    var emergencyUser: String? = null
    var emergencyPhone: String? = null
    var legalPerson: String? = null
    var legalPhone: String? = null
    var policeStationId: Int? = null
    var quarantineNo: String? = null
    var quarantineTime: String? = null
    var departmentName: String? = null
    var statPoliceStationId: Int? = null
    var bodyLength: Int? = null
    var bodyHeight: Int? = null
    var onlyConveniencePointChanged: Int? = null
    var conveniencePointStr: String? = null
    var conveniencePointAddress: String? = null
    var quarantineCommitmentLetter: Int? = null
    var addressImage: String? = null
}
