/*
 * Carries a list of pet card entries handed in at construction and exposed through getMyList.
 */
package com.velvivio.lbpet.base.event;

import com.velvivio.lbpet.base.dto.PetCardNoDto;

import java.util.ArrayList;

/**
 * 地图电子围栏点击编辑后更新当前界面的宠物列表
 */

public class UpdateFenceCardListEvent {
    private ArrayList<PetCardNoDto> myList = new ArrayList<>();

    public UpdateFenceCardListEvent(ArrayList<PetCardNoDto> myList) {
        // Replaces the empty default list with the given reference; a null argument leaves the
        // field null.
        this.myList = myList;
    }

    public ArrayList<PetCardNoDto> getMyList() {
        return myList;
    }
}
