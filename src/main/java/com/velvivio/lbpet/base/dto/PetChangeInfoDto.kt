/*
 * Holds a before-and-after snapshot of a pet record change: two date strings, the pet and its
 * owner as they are after the change, and the same pair as they were before it. Every class here
 * is a plain holder of mutable properties that all have starting values, so any instance can be
 * built with no arguments and filled one field at a time. None of the classes has methods or
 * checks. Each owner type carries its own nested type for the owner's list of pets, with pet-like
 * fields. Fields with the same name do not always share a Kotlin type across the four sides, so
 * before-and-after comparisons need attention to each declaration.
 */
package com.velvivio.lbpet.base.dto

class PetChangeInfoDto {

    /**
     * afterDate and previousDate are kept as raw strings; nothing here parses or checks their
     * format, so any date handling falls to whoever reads them.
     */
    var afterDate: String? = null
    /**
     * The four snapshot references all start as null, so a reader must handle a change record
     * where one side, or both sides, was never set.
     */
    var afterPet: AfterPetBean? = null
    var afterPetOwner: AfterPetOwnerBean? = null
    var previousDate: String? = null
    var previousPet: PreviousPetBean? = null
    var previousPetOwner: PreviousPetOwnerBean? = null

    /**
     * In this pet type breed, color, purpose, sex and sterilizationFlag are nullable Int, so an
     * unset value stays null. Non-null Int fields such as size, weight and id read as 0 when never
     * set and cannot be told apart from a real zero.
     */
    class AfterPetBean {
        var address: String? = null
        var aggressive = 0
        var authTime: String? = null
        var birthday: String? = null
        var bluetoothLabel: String? = null
        var bodyDescription: String? = null
        var bodyHeight = 0
        var bodyLength = 0
        var breed: Int? = null
        var breedOther: String? = null
        var cardNo: String? = null
        var chipNo: String? = null
        /**
         * The location ids here (province, city, district, street) are String?, while
         * PreviousPetBean declares the same ids as Int defaulting to 0. Comparing cityId across
         * the two sides therefore needs a conversion first: for example, the string "0" against
         * the Int 0 is never equal as declared.
         */
        var cityId: String? = null
        var color: Int? = null
        var colorOther: String? = null
        var createTime: String? = null
        var credit = 0
        var districtId: String? = null
        var headId: String? = null
        /**
         * id and userId are non-null Int starting at 0, so 0 is what a record that never received
         * them reports.
         */
        var id = 0
        var lastAnnualSurveyTime: String? = null
        var lastQuarantineTime: String? = null
        var nextAnnualSurveyTime: String? = null
        var nextQuarantineTime: String? = null
        var nickname: String? = null
        var petCardStatus = 0
        var petChangeStatus = 0
        var petLostStatus = 0
        var petNo: String? = null
        var petStatus = 0
        var petTransferStatus = 0
        var photoFront: String? = null
        var photoInsurancePayment: String? = null
        var photoLeft: String? = null
        var photoPurposeApproval: String? = null
        var photoPurposeProof: String? = null
        var photoQuarantine: String? = null
        var photoRight: String? = null
        var photoServicePayment: String? = null
        var provinceId: String? = null
        var purpose: Int? = null
        /**
         * quarantineCommitmentLetter and quarantineTime exist in both pet snapshot types but not
         * in either nested pet list type. A pet copied from an owner's list into a snapshot
         * therefore leaves these two at null.
         */
        var quarantineCommitmentLetter: Int? = null
        var quarantineNo: String? = null
        var quarantineTime: String? = null
        var sex: Int? = null
        var size = 0
        var sterilizationFlag: Int? = null
        var sterilizationNo: String? = null
        var sterilizationPicture: String? = null
        var streetId: String? = null
        var userId = 0
        var weight = 0
    }

    /**
     * Owner after the change. Its location ids are Int with a default of 0, while
     * PreviousPetOwnerBean holds them as String?. This is the reverse of how the two pet snapshot
     * types declare theirs.
     */
    class AfterPetOwnerBean {
        var addressDetail: String? = null
        var addressFull: String? = null
        var addressImage: String? = null
        /**
         * The owner birthday is a nullable Long, unlike the String birthday on every pet type in
         * this file, so owner and pet birthdays cannot be compared without conversion.
         */
        var birthday: Long? = null
        var cardFront: String? = null
        var cardNo: String? = null
        var cardReverse: String? = null
        var cardType = 0
        var changeStatus = 0
        var checkCreateTime: String? = null
        var checkSubmitTime: String? = null
        var checkTime: String? = null
        var cityId = 0
        var communityId: String? = null
        var communityName: String? = null
        var conveniencePointId = 0
        var conveniencePointName: String? = null
        var conveniencePointStatus = 0
        var credit = 0
        var delegation: String? = null
        var departmentName: String? = null
        var districtId = 0
        var districtName: String? = null
        var emergencyPhone: String? = null
        var emergencyPhoneRelation: String? = null
        var emergencyUser: String? = null
        /**
         * fine, fineCount and the two warning counters are non-null Int starting at 0. A missing
         * value and a true zero look the same to a reader.
         */
        var fine = 0
        var fineCount = 0
        var headId: String? = null
        var job: String? = null
        var legalPerson: String? = null
        var legalPhone: String? = null
        var operatorName: String? = null
        var ownerType = 0
        /**
         * petCount is a separate Int from petList. Nothing here keeps it equal to the list size,
         * so the two can disagree, for example a count of 2 next to a null list.
         */
        var petCount = 0
        /**
         * petList stays null until set, which a reader must treat differently from an empty list.
         */
        var petList: List<PetListBean>? = null
        var phone: String? = null
        var policeStationId = 0
        var policeStationName: String? = null
        var provinceId = 0
        var realname: String? = null
        var registerStatus = 0
        var sex: Int? = null
        var statPoliceStationId = 0
        var statPoliceStationName: String? = null
        var streetId = 0
        var studyCount = 0
        var userId = 0
        var warningCountCurrent = 0
        var warningCountPermanent = 0
        var workUnit: String? = null
        /**
         * Element type of the after-side owner's pet list. Here breed, color, purpose, sex and
         * sterilizationFlag are non-null Int defaulting to 0, unlike the nullable ones in
         * AfterPetBean. An unset breed therefore reads as 0 here but null there.
         */
        class PetListBean {
            var address: String? = null
            var aggressive = 0
            var authTime: String? = null
            var birthday: String? = null
            var bluetoothLabel: String? = null
            var bodyDescription: String? = null
            var bodyHeight = 0
            var bodyLength = 0
            var breed = 0
            var breedOther: String? = null
            var cardNo: String? = null
            var chipNo: String? = null
            /**
             * Location ids in this list type are Int, matching AfterPetOwnerBean rather than
             * AfterPetBean. A pet taken from the after-side list and compared with the after-side
             * snapshot needs its ids converted.
             */
            var cityId = 0
            var color = 0
            var colorOther: String? = null
            var createTime: String? = null
            var credit = 0
            var districtId = 0
            var headId: String? = null
            var id = 0
            var lastAnnualSurveyTime: String? = null
            var lastQuarantineTime: String? = null
            var nextAnnualSurveyTime: String? = null
            var nextQuarantineTime: String? = null
            var nickname: String? = null
            var petCardStatus = 0
            var petChangeStatus = 0
            var petLostStatus = 0
            var petNo: String? = null
            var petStatus = 0
            var petTransferStatus = 0
            var photoFront: String? = null
            var photoInsurancePayment: String? = null
            var photoLeft: String? = null
            var photoPurposeApproval: String? = null
            var photoPurposeProof: String? = null
            var photoQuarantine: String? = null
            var photoRight: String? = null
            var photoServicePayment: String? = null
            var provinceId = 0
            var purpose = 0
            var quarantineNo: String? = null
            var sex = 0
            var size = 0
            var sterilizationFlag = 0
            var sterilizationNo: String? = null
            var sterilizationPicture: String? = null
            var streetId = 0
            var userId = 0
            var weight = 0
        }
    }

    /**
     * Pet before the change. Unlike AfterPetBean, breed, color and sex are Int defaulting to 0,
     * while purpose and sterilizationFlag stay nullable. An unset breed shows as null on the after
     * side and 0 on this side, so a plain equality check between the two reports a difference.
     */
    class PreviousPetBean {
        var address: String? = null
        var aggressive = 0
        var authTime: String? = null
        var birthday: String? = null
        var bluetoothLabel: String? = null
        var bodyDescription: String? = null
        var bodyHeight = 0
        var bodyLength = 0
        var breed = 0
        var breedOther: String? = null
        var cardNo: String? = null
        var chipNo: String? = null
        var cityId = 0
        var color = 0
        var colorOther: String? = null
        var createTime: String? = null
        var credit = 0
        var districtId = 0
        var headId: String? = null
        var id = 0
        var lastAnnualSurveyTime: String? = null
        var lastQuarantineTime: String? = null
        var nextAnnualSurveyTime: String? = null
        var nextQuarantineTime: String? = null
        var nickname: String? = null
        var petCardStatus = 0
        var petChangeStatus = 0
        var petLostStatus = 0
        var petNo: String? = null
        var petStatus = 0
        var petTransferStatus = 0
        var photoFront: String? = null
        var photoInsurancePayment: String? = null
        var photoLeft: String? = null
        var photoPurposeApproval: String? = null
        var photoPurposeProof: String? = null
        var photoQuarantine: String? = null
        var photoRight: String? = null
        var photoServicePayment: String? = null
        var provinceId = 0
        /**
         * purpose, quarantineCommitmentLetter and sterilizationFlag are nullable here as on the
         * after side, so these three compare directly between the two snapshots without the
         * null-versus-0 mismatch.
         */
        var purpose: Int? = null
        var quarantineCommitmentLetter: Int? = null
        var quarantineNo: String? = null
        var quarantineTime: String? = null
        var sex = 0
        var size = 0
        var sterilizationFlag: Int? = null
        var sterilizationNo: String? = null
        var sterilizationPicture: String? = null
        var streetId = 0
        var userId = 0
        var weight = 0
    }

    /**
     * Owner before the change. It carries the same property names as AfterPetOwnerBean; only the
     * location id types and the element type of petList differ.
     */
    class PreviousPetOwnerBean {
        var addressDetail: String? = null
        var addressFull: String? = null
        var addressImage: String? = null
        var birthday: Long? = null
        var cardFront: String? = null
        var cardNo: String? = null
        var cardReverse: String? = null
        var cardType = 0
        var changeStatus = 0
        var checkCreateTime: String? = null
        var checkSubmitTime: String? = null
        var checkTime: String? = null
        var cityId: String? = null
        var communityId: String? = null
        var communityName: String? = null
        var conveniencePointId = 0
        var conveniencePointName: String? = null
        var conveniencePointStatus = 0
        var credit = 0
        var delegation: String? = null
        var departmentName: String? = null
        var districtId: String? = null
        var districtName: String? = null
        var emergencyPhone: String? = null
        var emergencyPhoneRelation: String? = null
        var emergencyUser: String? = null
        var fine = 0
        var fineCount = 0
        var headId: String? = null
        var job: String? = null
        var legalPerson: String? = null
        var legalPhone: String? = null
        var operatorName: String? = null
        var ownerType = 0
        var petCount = 0
        /**
         * The list holds PetListBeanX, a class separate from PetListBean. A list from one owner
         * type cannot be assigned to the other without copying each element field by field.
         */
        var petList: List<PetListBeanX>? = null
        var phone: String? = null
        var policeStationId = 0
        var policeStationName: String? = null
        var provinceId: String? = null
        var realname: String? = null
        var registerStatus = 0
        var sex: Int? = null
        var statPoliceStationId = 0
        var statPoliceStationName: String? = null
        var streetId: String? = null
        var studyCount = 0
        var userId = 0
        var warningCountCurrent = 0
        var warningCountPermanent = 0
        var workUnit: String? = null
        /**
         * Element type of the before-side owner's pet list. Location ids are String? and codes
         * such as breed, color, purpose, sex and sterilizationFlag are Int defaulting to 0. This
         * mix matches no other pet type in this file exactly.
         */
        class PetListBeanX {
            var address: String? = null
            var aggressive = 0
            var authTime: String? = null
            var birthday: String? = null
            var bluetoothLabel: String? = null
            var bodyDescription: String? = null
            var bodyHeight = 0
            var bodyLength = 0
            var breed = 0
            var breedOther: String? = null
            var cardNo: String? = null
            var chipNo: String? = null
            /**
             * cityId here is String? while the matching field in PetListBean is Int, so comparing
             * a before-side list pet with an after-side one needs a conversion for each location
             * id.
             */
            var cityId: String? = null
            var color = 0
            var colorOther: String? = null
            var createTime: String? = null
            var credit = 0
            var districtId: String? = null
            var headId: String? = null
            var id = 0
            var lastAnnualSurveyTime: String? = null
            var lastQuarantineTime: String? = null
            var nextAnnualSurveyTime: String? = null
            var nextQuarantineTime: String? = null
            var nickname: String? = null
            var petCardStatus = 0
            var petChangeStatus = 0
            var petLostStatus = 0
            var petNo: String? = null
            var petStatus = 0
            var petTransferStatus = 0
            var photoFront: String? = null
            var photoInsurancePayment: String? = null
            var photoLeft: String? = null
            var photoPurposeApproval: String? = null
            var photoPurposeProof: String? = null
            var photoQuarantine: String? = null
            var photoRight: String? = null
            var photoServicePayment: String? = null
            var provinceId: String? = null
            var purpose = 0
            var quarantineNo: String? = null
            var sex = 0
            var size = 0
            var sterilizationFlag = 0
            var sterilizationNo: String? = null
            var sterilizationPicture: String? = null
            var streetId: String? = null
            var userId = 0
            var weight = 0
        }
    }
}
