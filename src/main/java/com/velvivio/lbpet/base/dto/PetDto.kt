/*
 * Holds one pet record as a Java-serializable object with mutable fields that start as zero, empty
 * string, null, or a fixed default, plus one derived age string. Callers fill the fields and read
 * them back; getAgeStr is the only method, and it turns the birthday string into text through
 * PetAgeUtils.
 */
package com.velvivio.lbpet.base.dto

import android.text.TextUtils
import com.velvivio.lbpet.base.bean.CardBean
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.StringUtils
import java.io.Serializable

class PetDto : Serializable {
    var id :Int = 0
    var userId :Int = 0
    var petNo :String = ""
    var nickname :String ?= null
    var chipNo :String ?= null
    var breed :Int = 0
    var breedOther :String ?= null
    var photoFront :String = ""
    var photoLeft :String = ""
    var photoRight :String = ""
    var birthday :String = ""
    var sex :Int = 0
    var color :Int = 0
    var colorOther :String ?= null
    var bodyDescription :String ?= null
    var quarantineNo :String ?= null
    var quarantineTime :String ?= null
    var photoQuarantine :String = ""
    var quarantineCommitmentLetter :Int = 0
    var purpose :Int = 0
    var aggressive :Int = 0
    var size :Int = 0
    var petStatus :Int = 0
    var provinceId :Int = 0
    var cityId :Int = 0
    var districtId :Int = 0
    var streetId :Int = 0
    var policeStationId :Int ?= null
    var address :String ?= null
    var authTime :String ?= null
    var weight :Double ?= 0.0
    var bodyLength :Int = 0
    var bodyHeight :Int = 0
    var sterilizationFlag :Int = 0
    var sterilizationPicture :String ?= null
    var sterilizationImage :String ?= null
    var sterilizationMedicalCertImage :String ?= null
    var sterilizationNo :String ?= null
    var petCardStatus :Int = 0
    var cardNo :String ?= null
    var reasonType :Int ?= null
    var logoutId :Long ?= null
    var rightsLevel :Int = 0
    var credit :Int = 0
    var bindCardNumber :Int = 0
    var petChangeStatus :Int = 0
    var petLostStatus :Int = 0
    var petTransferStatus :Int = 0
    var conveniencePointId :Int ?= null
    var conveniencePointName :String ?= null
    var conveniencePointStatus :Int ?= null
    /**
     * The next quarantine and annual survey times are stored as Long, while the last ones are
     * Strings, so the two kinds need different handling.
     */
    var nextQuarantineTime :Long = 0
    var lastAnnualSurveyTime :String ?= null
    var nextAnnualSurveyTime :Long = 0
    var lastQuarantineTime :String ?= null
    var bluetoothLabel :String ?=null
        get() = StringUtils.nullToEmpty(field)
    var headId :String ?= null
    var createTime :Long ?= null
    var petCardList: List<CardBean> ?= null
    var photoPurposeApproval :String ?= null
    var photoPurposeProof :String ?= null
    var photoInsurancePayment :String ?= null
    var photoServicePayment :String ?= null
    var addressDetail :String ?= null
    var petOwnerName :String ?= null
    var addressFull :String ?= null
    var addressImage :String ?= null
    var secondPhotoNoseStatus :Int = -1
    var petType :Int = 1
    //获取年龄
    fun getAgeStr():String{
        var birth:Long = 0L
        // An empty birthday becomes 0L rather than being parsed, so an unset birthday still yields
        // an age string.
        if(TextUtils.isEmpty(birthday)){
            birth = 0L
        }else{
            // The birthday must hold only digits. For example, "1600000000000" becomes
            // 1600000000000L, while any other non-empty text makes toLong throw
            // NumberFormatException.
            birth = birthday.toLong()
        }
        // The parsed value goes to PetAgeUtils.getAgeBean, and only the strAge of the result is
        // returned.
        val agebean = PetAgeUtils.getAgeBean(birth)
        return agebean.strAge
    }

}
