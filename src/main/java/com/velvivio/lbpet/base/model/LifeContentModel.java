/*
 * Carries one life-content post: text and title, an image list, video fields, two sets of string
 * coordinates, a topic and a merchant, and a block of pet details with several int flags.
 * LifeSubmitTaskModel holds one of these per task and creates it when the task is constructed.
 * Every member is a plain field with a getter and setter and no logic, so the values allowed for
 * the int codes and flags are not enforced here. Callers set only the fields a given post needs,
 * and the rest keep Java defaults: 0 for numbers and null for strings and the list.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.dto.MyCollectDto.ContentBean.ContentImgListBean;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import java.util.List;

/**
 * 发布生活内容
 */
public class LifeContentModel extends BaseReq {
    /**
     * An int code kept alongside contentType; neither is checked against the other in this class.
     */
    private int additionContentType;
    /**
     * The five Flag fields, from bodySizeFlag to vaccineFlag, are ints rather than booleans, so
     * any int can be stored and unset ones read 0.
     */
    private int bodySizeFlag;
    private int characterFlag;
    /**
     * cityId and cityName are stored separately and never cross-checked.
     */
    private int cityId;
    private String cityName;
    private String content;
    /**
     * Reuses the nested bean type MyCollectDto.ContentBean.ContentImgListBean rather than a type
     * of its own; the setter keeps the caller's list reference.
     */
    private List<ContentImgListBean> contentImgList;
    private int contentType;
    private int expelInsectFlag;
    /**
     * Post location as strings. lostLatitude and lostLongitude below form a second, independent
     * pair alongside lostAddress.
     */
    private String latitude;
    private String longitude;
    private String lostAddress;
    private String lostLatitude;
    private String lostLongitude;
    private int matingFlag;
    /**
     * A long id kept with merchantName; an unset id reads 0 and the name null.
     */
    private long merchantId;
    private String merchantName;
    /**
     * Stored as a long, like the birthday in IvyPetAddModel, and 0 when unset.
     */
    private long petBirthday;
    /**
     * Breed appears three ways, as an int id, a name and a free-text other, each set
     * independently.
     */
    private int petBreedId;
    private String petBreedName;
    private String petBreedOther;
    /**
     * A String pet number, separate from the numeric ids in this class.
     */
    private String petNo;
    private int petSex;
    private int petType;
    /**
     * An int with no range enforced, so negative values are stored as given.
     */
    private int reward;
    private String title;
    /**
     * topicId and topicName travel together but are set separately.
     */
    private long topicId;
    private String topicName;
    private int vaccineFlag;
    /**
     * Video fields: a small cover URL, the video URL and an int display type, which stay null or 0
     * unless set.
     */
    private String coverUrlSmall;
    private String videoUrl;
    private int videoDisplayType;

    public int getAdditionContentType() {
        return additionContentType;
    }

    public void setAdditionContentType(int additionContentType) {
        this.additionContentType = additionContentType;
    }

    public int getBodySizeFlag() {
        return bodySizeFlag;
    }

    public void setBodySizeFlag(int bodySizeFlag) {
        this.bodySizeFlag = bodySizeFlag;
    }

    public int getCharacterFlag() {
        return characterFlag;
    }

    public void setCharacterFlag(int characterFlag) {
        this.characterFlag = characterFlag;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ContentImgListBean> getContentImgList() {
        return contentImgList;
    }

    public void setContentImgList(List<ContentImgListBean> contentImgList) {
        this.contentImgList = contentImgList;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getExpelInsectFlag() {
        return expelInsectFlag;
    }

    public void setExpelInsectFlag(int expelInsectFlag) {
        this.expelInsectFlag = expelInsectFlag;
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

    public String getLostAddress() {
        return lostAddress;
    }

    public void setLostAddress(String lostAddress) {
        this.lostAddress = lostAddress;
    }

    public String getLostLatitude() {
        return lostLatitude;
    }

    public void setLostLatitude(String lostLatitude) {
        this.lostLatitude = lostLatitude;
    }

    public String getLostLongitude() {
        return lostLongitude;
    }

    public void setLostLongitude(String lostLongitude) {
        this.lostLongitude = lostLongitude;
    }

    public int getMatingFlag() {
        return matingFlag;
    }

    public void setMatingFlag(int matingFlag) {
        this.matingFlag = matingFlag;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public long getPetBirthday() {
        return petBirthday;
    }

    public void setPetBirthday(long petBirthday) {
        this.petBirthday = petBirthday;
    }

    public int getPetBreedId() {
        return petBreedId;
    }

    public void setPetBreedId(int petBreedId) {
        this.petBreedId = petBreedId;
    }

    public String getPetBreedName() {
        return petBreedName;
    }

    public void setPetBreedName(String petBreedName) {
        this.petBreedName = petBreedName;
    }

    public String getPetBreedOther() {
        return petBreedOther;
    }

    public void setPetBreedOther(String petBreedOther) {
        this.petBreedOther = petBreedOther;
    }

    public String getPetNo() {
        return petNo;
    }

    public void setPetNo(String petNo) {
        this.petNo = petNo;
    }

    public int getPetSex() {
        return petSex;
    }

    public void setPetSex(int petSex) {
        this.petSex = petSex;
    }

    public int getPetType() {
        return petType;
    }

    public void setPetType(int petType) {
        this.petType = petType;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getVaccineFlag() {
        return vaccineFlag;
    }

    public void setVaccineFlag(int vaccineFlag) {
        this.vaccineFlag = vaccineFlag;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoDisplayType() {
        return videoDisplayType;
    }

    public void setVideoDisplayType(int videoDisplayType) {
        this.videoDisplayType = videoDisplayType;
    }
}
