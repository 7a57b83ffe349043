package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.dto.PutImageDto
import com.velvivio.lbpet.base.dto.UploadRecognitionImgDto
import com.velvivio.lbpet.base.rest.entity.BaseReq

class TransferConfirmModel : BaseReq(){

    var id: String? = null
    var openCityId: Int? = null
    /**
     * Defaults to true, so a request passes unless pass is set false and reason filled.
     */
    var pass: Boolean? = true //通过：	true	错误：false	原因：
    var reason: String = ""
    /**
     * Non-null and empty by default, so callers can iterate without a null check.
     */
    var addressImageMap:List<PutImageDto> = java.util.ArrayList()
    /**
     * Nested objects are created eagerly, so their fields can be filled without null checks.
     */
    var petOwnerRegisterModel : PetOwnerRegisterModelDTO = PetOwnerRegisterModelDTO()
    var fileCertificateDTOBean: UploadRecognitionImgDto.FileCertificateDTOBean=UploadRecognitionImgDto.FileCertificateDTOBean()

    class PetOwnerRegisterModelDTO : BaseReq() {

        var realname:String? = null//	String	是	真实姓名  0
        var emergencyUser:String? = null//	String	是	紧急联系人姓名  1
        var emergencyPhone:String? = null//	String	是	紧急联系人手机  2
        var birthday:String? = null//	String	否	用户生日  3
        var sex:Int? = null//	Integer	是	性别：1男2女  4
        var cardType:Int? = null//	Integer	是	证件类型  5
        var cardNo:String? = null//	String	是	证件号  6
        // Both firstRegister and forTransfer default to true unless a caller changes them.
        var firstRegister:Boolean = true//	Boolean	是	是否第一次注册  7
        var cardFront:String? = null//	String	否	证件照  99
        var cardReverse:String? = null//	String	否	证件照反面  100
        var addressId:String? = null//	String	是	岗亭ID  8
        var addressDetail:String? = null//	String	是	详细地址  9
        var addressImage:String? = null//	String	是	门牌图片（注册得到的门牌）  10
        // Defaults to 0, which is neither documented source: 1 door plate or 2 convenience point.
        var addressSource:Int = 0//	Integer	是	地址来源：1门牌，2便利点  11
        var conveniencePointId:Int? = null//	Integer	是	便利点ID  12
        var policeStationId:Int? = null//	Integer	是	派出所ID  13
        var forTransfer:Boolean = true//	Boolean	是	是否异地过户  14
        var streetId:String? = null//	String	否	街道ID  15
        var communityId:String? = null//	String	是	社区ID  16
        var communityStr:String? = null//	String	否	社区名称  17
        var districtId:String? = null//	String	否	地址的所属辖区ID  18
        var policeStationStr:String? = null//	String		派出所名称  20
        var cardFrontFull:String? = null//	String		证件照  21
        var cardReverSeFull:String? = null//	String		证件照反面
        var conveniencePointStr:String? = null//	String		便利点名称    22
        var conveniencePointAddress:String? = null//	String		便利点地址
    }
}
