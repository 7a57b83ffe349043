/*
 * Extends NoticeRequest with convenience point, pet and address ids as Strings and a police
 * station id as an int, all through accessor pairs.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class SubmitPetAuthModel extends NoticeRequest {
    private String conveniencePointId;
    private String petId;
    private String addressId;
    /**
     * Only the police station id is numeric, so it reads 0 when unset, while the String ids stay
     * null.
     */
    private int policeStationId;

    public String getConveniencePointId() {
        return conveniencePointId;
    }

    public void setConveniencePointId(String conveniencePointId) {
        this.conveniencePointId = conveniencePointId;
    }

    public String getPetId() {
        return petId;
    }

    public void setPetId(String petId) {
        this.petId = petId;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public int getPoliceStationId() {
        return policeStationId;
    }

    public void setPoliceStationId(int policeStationId) {
        this.policeStationId = policeStationId;
    }
}
