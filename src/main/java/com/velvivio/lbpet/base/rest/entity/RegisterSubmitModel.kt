/*
 * Registration submit request. The three pet and owner sub-models are built eagerly so callers can
 * fill them without null checks, and each image list collects upload entries for one kind of
 * proof, starting empty.
 */
package com.velvivio.lbpet.base.rest.entity

import com.velvivio.lbpet.base.dto.PutImageDto
import com.velvivio.lbpet.base.dto.UploadRecognitionImgDto

/**
 * Open so RetrieveAddModel can reuse every field here and add its own.
 */
open class RegisterSubmitModel  : BaseReq(){
    var petSaveModel : PetSaveModel = PetSaveModel()
    var petOwnerRegisterModel : PetOwnerRegisterModel = PetOwnerRegisterModel()
    var petRegisterModel : PetRegisterModel = PetRegisterModel()

    var addressImageMap : MutableList<PutImageDto> = mutableListOf()
    var purposeImgMap : MutableList<PutImageDto> = mutableListOf()
    var myzImageMap : MutableList<PutImageDto> = mutableListOf()

    var petOwnerDisabilityMap : MutableList<PutImageDto> = mutableListOf()
    /**
     * A single certificate bean, not a list, created empty like the other fields.
     */
    var fileCertificateDTOBean : UploadRecognitionImgDto.FileCertificateDTOBean = UploadRecognitionImgDto.FileCertificateDTOBean()

    var companyCertificateMap : MutableList<PutImageDto> = mutableListOf()
    var companyPremisesProofMap : MutableList<PutImageDto> = mutableListOf()
    var companySystemMap : MutableList<PutImageDto> = mutableListOf()
    var companyLegalPersonCardedMap : MutableList<PutImageDto> = mutableListOf()
}
