/*
 * Holds one doctor case record as mutable properties, each starting at an empty string or zero, so
 * none reads as null.
 */
package com.velvivio.lbpet.base.dto

class DoctorCaseDto {
    var afterImgUrl = ""
    var beforeImgUrl: String = ""
    var createBy: String = ""
    var doctorId: Int = 0
    var id: Int = 0
    var petBreeds: String = ""
    var petInfo: String = ""
    var price: String = ""
    var serviceName: String = ""
    var serviceTime: String = ""
    var status: Int = 0
    var updateBy: String = ""
}
