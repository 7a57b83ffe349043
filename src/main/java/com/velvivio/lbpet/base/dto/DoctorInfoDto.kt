/*
 * Holds a doctor profile together with that doctor's case records and course entries as two nested
 * lists. Every property starts non-null: text as empty strings, numbers as zero and both lists as
 * new empty ArrayLists. A freshly built instance can therefore be read and iterated without null
 * checks.
 */
package com.velvivio.lbpet.base.dto

class DoctorInfoDto {
    var aptitude: String = ""
    var brief: String = ""
    var createBy: String = ""
    var doctorCategory: Int = 0
    var id: Int = 0
    var imgUrl: String = ""
    /**
     * This id is a Long, while every other id in this file is an Int.
     */
    var merchantId: Long = 0
    var merchantName: String = ""
    var name: String = ""
    var picCover: String = ""
    var skilled: String = ""
    var status: Int = 0
    var title: String = ""
    var tel: String = ""
    var updateBy: String = ""
    var workYear: Int = 0
    /**
     * Typed as a read-only List, so code using this type changes it by assigning a whole new list.
     */
    var merchantDoctorCaseDTOS: List<MerchantDoctorCaseDTOSBean> = ArrayList()
    var merchantDoctorCurriculumDTOS: List<MerchantDoctorCurriculumDTOSBean> = ArrayList()

    /**
     * Has the same properties as DoctorCaseDto but is a separate type, so converting between them
     * means copying field by field.
     */
    class MerchantDoctorCaseDTOSBean {
        var afterImgUrl: String = ""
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

    /**
     * One course entry, where likeStatus and collectStatus sit beside the matching counts.
     */
    class MerchantDoctorCurriculumDTOSBean {
        var collectCount: Int = 0
        var collectStatus: Int = 0
        var createBy: String = ""
        var curriculumName: String = ""
        var description: String = ""
        var doctorId: Int = 0
        var id: Int = 0
        var imgUrl: String = ""
        var likeCount: Int = 0
        var likeStatus: Int = 0
        var merchantName: String = ""
        var readCount: Int = 0
        var status: Int = 0
        var updateBy: String = ""
        var videoUrl: String = ""
        var doctorName: String = ""
        var doctorPic: String = ""
        var videoDisplayType: Int = 0
        var deleted: Int = 0
    }
}
