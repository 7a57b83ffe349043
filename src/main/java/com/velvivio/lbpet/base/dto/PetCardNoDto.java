/*
 * Describes one Bluetooth pet tag: its card number, Bluetooth label, pet name, a pet state code
 * and a distance.
 */
package com.velvivio.lbpet.base.dto;

import java.io.Serializable;

/**
 * 蓝牙犬牌
 */
public class PetCardNoDto implements Serializable {
    private String bluetoothLabel;
    private String cardNo;
    /**
     * distance is a double with no unit given here; it reads 0.0 until set.
     */
    private double distance;
    private String petName;
    /**
     * petState is a bare int code; its values are not defined in this class.
     */
    private int petState;

    public String getBluetoothLabel() {
        return bluetoothLabel;
    }

    public void setBluetoothLabel(String bluetoothLabel) {
        this.bluetoothLabel = bluetoothLabel;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getPetName() {
        return petName;
    }

    public void setPetName(String petName) {
        this.petName = petName;
    }

    public int getPetState() {
        return petState;
    }

    public void setPetState(int petState) {
        this.petState = petState;
    }
}
