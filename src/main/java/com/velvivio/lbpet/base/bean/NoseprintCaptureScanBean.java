/*
 * Carries eight public fields with no accessors; being Serializable, the whole object can be
 * written with Java serialization.
 */
package com.velvivio.lbpet.base.bean;

import java.io.Serializable;

public class NoseprintCaptureScanBean implements Serializable{

    public String petNo;
    public String owner;
    public int breed;
    public String type;
    public String photo;
    public String breedOther;
    public int cityId;
    public String breedName;

}
