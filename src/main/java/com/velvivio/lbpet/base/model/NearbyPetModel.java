/*
 * Carries a list of Bluetooth label strings on top of NoticeRequest.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

import java.util.List;

/**
 * 发现附近宠物
 */
public class NearbyPetModel extends NoticeRequest {
    private List<String> bluetoothLabelList;

    public List<String> getBluetoothLabelList() {
        return bluetoothLabelList;
    }

    /**
     * Stores the list passed in, not a copy, so later changes the caller makes to that list show
     * up through getBluetoothLabelList; null is stored as is.
     */
    public void setBluetoothLabelList(List<String> bluetoothLabelList) {
        this.bluetoothLabelList = bluetoothLabelList;
    }
}
