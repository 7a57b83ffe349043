/*
 * Gathers what is needed to register a pet by nose print: the breed as an int id with a name and a
 * free-text alternative, a city code, string coordinates, an image source and list of image URLs,
 * and app, pet, SDK pet and task identifiers. It extends BaseSignModel rather than BaseReq and
 * inherits that class's members instead. Every field is written and read directly, with no checks
 * in this class.
 */
package com.velvivio.lbpet.base.model;

import java.util.List;

/**
 * 鼻纹建档
 */
public class CreatePetArchivesModel extends BaseSignModel {
    private String appCode;
    /**
     * Primitive int, so an unset breed reads 0; breedName and breedOther are separate strings this
     * class never reconciles with it.
     */
    private int breed;
    private String breedName;
    private String breedOther;
    private String cityCode;
    private String imageSource;
    /**
     * The setter keeps the caller's list itself, and the getter returns that same list, so changes
     * on either side are shared.
     */
    private List<String> imageUrls;
    /**
     * Coordinates are Strings here, unlike the double coordinates in other models, so no numeric
     * parsing happens in this class.
     */
    private String latitude;
    private String longitude;
    private String petNo;
    private String sdkPetNo;
    private String taskId;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public int getBreed() {
        return breed;
    }

    public void setBreed(int breed) {
        this.breed = breed;
    }

    public String getBreedName() {
        return breedName;
    }

    public void setBreedName(String breedName) {
        this.breedName = breedName;
    }

    public String getBreedOther() {
        return breedOther;
    }

    public void setBreedOther(String breedOther) {
        this.breedOther = breedOther;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    public String getSdkPetNo() {
        return sdkPetNo;
    }

    public void setSdkPetNo(String sdkPetNo) {
        this.sdkPetNo = sdkPetNo;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
