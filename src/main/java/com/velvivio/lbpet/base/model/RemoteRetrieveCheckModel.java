/*
 * Extends NoticeRequest with seven public fields and an update method that copies them from
 * another instance.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class RemoteRetrieveCheckModel extends NoticeRequest {
    public int breedId;
    public String cardNo;
    public int cardType;
    public String chipNo;
    public String oldContact;
    public int petSex;
    public String realname;

    /**
     * Copies the seven fields one by one and leaves fields inherited from NoticeRequest untouched;
     * a null checkModel throws NullPointerException.
     */
    public void update(RemoteRetrieveCheckModel checkModel){
        breedId = checkModel.breedId;
        cardNo = checkModel.cardNo;
        cardType = checkModel.cardType;
        chipNo =checkModel.chipNo;
        oldContact = checkModel.oldContact;
        petSex = checkModel.petSex;
        realname = checkModel.realname;
    }
}
