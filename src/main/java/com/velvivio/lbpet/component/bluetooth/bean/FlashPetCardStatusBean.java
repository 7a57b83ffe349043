/*
 * Holds one status snapshot: open, brightness and mode values as single bytes, plus a colour kept
 * both as raw bytes and as a string, all stored and read back through plain getters and setters;
 * it is Serializable so a whole instance can be passed on.
 */
package com.velvivio.lbpet.component.bluetooth.bean;

import java.io.Serializable;
import java.util.Arrays;

public class FlashPetCardStatusBean implements Serializable {
    byte openStatus;
    byte brightnessStatus;
    byte modeStatus;
    /**
     * The setter stores and the getter returns this same array reference, so a caller that later
     * changes the array also changes what the bean holds.
     */
    byte[] colorArray;
    /**
     * Independent of colorArray: nothing here derives one from the other, so a caller must set
     * both to keep them in step.
     */
    String colorStr;

    public byte getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(byte openStatus) {
        this.openStatus = openStatus;
    }

    public byte getBrightnessStatus() {
        return brightnessStatus;
    }

    public void setBrightnessStatus(byte brightnessStatus) {
        this.brightnessStatus = brightnessStatus;
    }

    public byte getModeStatus() {
        return modeStatus;
    }

    public void setModeStatus(byte modeStatus) {
        this.modeStatus = modeStatus;
    }

    public byte[] getColorArray() {
        return colorArray;
    }

    public void setColorArray(byte[] colorArray) {
        this.colorArray = colorArray;
    }

    public String getColorStr() {
        return colorStr;
    }

    public void setColorStr(String colorStr) {
        this.colorStr = colorStr;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the colour bytes one by one and gives "null" for an unset array.
        return "FlashPetCardStatusBean{" +
                "openStatus=" + openStatus +
                ", brightnessStatus=" + brightnessStatus +
                ", modeStatus=" + modeStatus +
                ", colorArray=" + Arrays.toString(colorArray) +
                ", colorStr='" + colorStr + '\'' +
                '}';
    }
}
