/*
 * A mutable data holder for one page of records, with no behaviour. The outer class holds paging
 * counters and a nullable list of ContentBean entries. Each entry holds review and status fields,
 * a pet object and an owner object, and the owner in turn holds its own list of pet entries.
 * Callers set and read the var properties directly, so numeric and Boolean fields read 0 or false,
 * and text and object fields read null, until something assigns them.
 */
package com.velvivio.lbpet.base.rest.entity

import com.velvivio.lbpet.base.dto.PetDto

class PetLogoutListDto {

    /**
     * Unset counters read as 0, so a total of 0 looks the same whether the result was empty or the
     * field was never filled.
     */
    var total = 0
    var pageNo = 0
    var pageSize = 0
    /**
     * Null and an empty list are different states here, so callers must check for null before they
     * iterate.
     */
    var content: List<ContentBean>? = null

    class ContentBean {
        var id = 0
        var petId = 0
        var reason: String? = null
        var checkReason: String? = null
        var checkReviewId = 0
        var checkReviewTime: String? = null
        var userId = 0
        var checkFirstId = 0
        var checkFirstTime: String? = null
        var checkStatus = 0
        var createTime: String? = null
        var updateTime: String? = null
        /**
         * Unlike the other Int fields, this one is nullable, so null means no value was set rather
         * than falling back to 0.
         */
        var reasonType: Int? = null
        /**
         * An unset value reads as false.
         */
        var isPoliceLeader = false
        /**
         * This property is typed as the PetDto class imported from the dto package, not as the
         * nested PetDTOBean declared below.
         */
        var petDTO: PetDto? = null
        var petOwnerDTO: PetOwnerDTOBean? = null


        /**
         * Pet fields are split by type: text values such as numbers, photos and dates are nullable
         * Strings, and coded values such as breed, sex and color are Ints that default to 0.
         */
        class PetDTOBean {
            var authTime: String? = null
            var headId: String? = null
            var petNo: String? = null
            var photoLeft: String? = null
            var address: String? = null
            var chipNo: String? = null
            var breed = 0
            var userId = 0
            var sex = 0
            var breedOther: String? = null
            var petStatus = 0
            var lastQuarantineTime: String? = null
            var nickname: String? = null
            var sterilizationNo: String? = null
            var nextQuarantineTime: String? = null
            var id = 0
            var petCardStatus = 0
            var bodyDescription: String? = null
            var credit = 0
            var photoRight: String? = null
            var petLostStatus = 0
            var petChangeStatus = 0
            var bodyHeight = 0
            var quarantineNo: String? = null
            var color = 0
            var colorOther: String? = null
            var birthday: String? = null
            var cardNo: String? = null
            var lastAnnualSurveyTime: String? = null
            var photoQuarantine: String? = null
            var nextAnnualSurveyTime: String? = null
            var purpose = 0
            var bodyLength = 0
            var size = 0
            var weight = 0
            var photoFront: String? = null
            var petTransferStatus = 0
            var aggressive = 0
            /**
             * A region id that was never assigned reads as 0.
             */
            var provinceId: Int = 0 //"省所属区划id",
            var cityId: Int = 0//"市所属区划id",
            var districtId: Int = 0//"区所属区划id"
            var streetId: Int = 0 //"街道所属区划id",
            var bluetoothLabel: String? = null

        }

        /**
         * The counters and fine amounts are plain Ints, so a missing value cannot be told apart
         * from an actual zero.
         */
        class PetOwnerDTOBean {
            var registerStatus = 0
            var warningCountPermanent = 0
            var credit = 0
            var phone: String? = null
            var realname: String? = null
            var userId = 0
            /**
             * This nullable list is separate from the outer content list, so it must be
             * null-checked on its own.
             */
            var petList: List<PetListBean>? = null
            var openCityId = 0
            var fine: Int = 0
            var fineCount = 0
            var studyCount = 0
            var warningCountCurrent = 0

            /**
             * This class declares the same properties as PetDTOBean, but the two are separate
             * types, so a field added to one does not appear on the other.
             */
            class PetListBean {

                var authTime: String? = null
                var headId: String? = null
                var petNo: String? = null
                var photoLeft: String? = null
                var address: String? = null
                var chipNo: String? = null
                var breed = 0
                var userId = 0
                var sex = 0
                var breedOther: String? = null
                var petStatus = 0
                var lastQuarantineTime: String? = null
                var nickname: String? = null
                var sterilizationNo: String? = null
                var nextQuarantineTime: String? = null
                var id = 0
                var petCardStatus = 0
                var bodyDescription: String? = null
                var credit = 0
                var photoRight: String? = null
                var petLostStatus = 0
                var petChangeStatus = 0
                var bodyHeight = 0
                var quarantineNo: String? = null
                var color = 0
                var colorOther: String? = null
                var birthday: String? = null
                var cardNo: String? = null
                var lastAnnualSurveyTime: String? = null
                var photoQuarantine: String? = null
                var nextAnnualSurveyTime: String? = null
                var purpose = 0
                var bodyLength = 0
                var size = 0
                var weight = 0
                var photoFront: String? = null
                var petTransferStatus = 0
                var aggressive = 0
                var provinceId: Int = 0 //"省所属区划id",
                var cityId: Int = 0//"市所属区划id",
                var districtId: Int = 0//"区所属区划id"
                var streetId: Int = 0 //"街道所属区划id",
                var bluetoothLabel: String? = null
            }
        }
    }
}
