/*
 * Pairs a PetCardNoDto reference with an int bind type, both fixed at construction; the dto is
 * stored and returned as given, not copied.
 */
package com.velvivio.lbpet.base.event;

import com.velvivio.lbpet.base.dto.PetCardNoDto;

public class BindPetCardSuccessEvent {


    private PetCardNoDto bindPetCardDto;


    private int mBindType;

    public BindPetCardSuccessEvent(PetCardNoDto dto,int type){
        bindPetCardDto=dto;
        mBindType=type;
    }

    public PetCardNoDto getBindPetCardDto() {
        return bindPetCardDto;
    }

    public int getmBindType() {
        return mBindType;
    }
}
