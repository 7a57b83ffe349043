/*
 * The field's empty ArrayList is replaced by the constructor argument at once, so the getter
 * returns the caller's own list, or null if null was passed.
 */
package com.velvivio.lbpet.base.event;

import com.velvivio.lbpet.base.dto.PetCardNoDto;

import java.util.ArrayList;

public class ChooseCardFenceSuccessEvent {
    private ArrayList<PetCardNoDto> chooseList = new ArrayList<>();

    public ChooseCardFenceSuccessEvent(ArrayList<PetCardNoDto> list){
        chooseList = list;
    }

    public ArrayList<PetCardNoDto> getChooseList() {
        return chooseList;
    }
}
