/*
 * Plain holder, not a request subclass, with a selected pet id and an int.
 */
package com.velvivio.lbpet.base.model;

public class SavePetIconModel {

    public String selectPetId;
    public int selectInt;
}
