/*
 * Registration request whose three sub-models start null instead of pre-built instances.
 */
package com.velvivio.lbpet.base.rest.entity

class RegisterSubmitCloneModel : BaseReq() {

    var petSaveModel: PetSaveModel? = null
    var petOwnerRegisterModel: PetOwnerRegisterModel? = null
    var petRegisterModel: PetRegisterModel? = null
}
