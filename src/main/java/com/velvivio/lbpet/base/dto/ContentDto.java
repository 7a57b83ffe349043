/*
 * Holds one life content item with its author, location, pet, media, counters and per-user flags,
 * all as plain fields behind getters and setters. Besides the no-arg constructor, a second
 * constructor builds an item from a LifeSubmitTaskModel. It copies the type and creation time from
 * the task and, when the task has a LifeContentModel, also copies the text, place, pet, reward,
 * topic, merchant and media fields from that model. Everything else, including id, author,
 * counters and status flags, keeps its Java default of 0, false or null until a setter fills it.
 * Java serialization writes every non-transient field, so each value placed in a list field must
 * itself be serializable for serialization to succeed.
 */
package com.velvivio.lbpet.base.dto;

import com.velvivio.lbpet.base.dto.MyCollectDto.ContentBean.ContentImgListBean;
import com.velvivio.lbpet.base.model.LifeContentModel;
import com.velvivio.lbpet.base.model.LifeSubmitTaskModel;
import java.io.Serializable;
import java.util.List;

/**
 * 生活内容（动态、送养、寻宠、爱宠等）
 */
public class ContentDto implements Serializable {
    /**
     * Separate from contentType; the task constructor copies this one from the model, not from the
     * task.
     */
    private int additionContentType;
    private String address;
    private String authorId;
    private String authorImg;
    private String authorName;
    /**
     * Never set by the task constructor, so an item built from a task has 0 here.
     */
    private long businessId;
    private String characterInfo;
    private int cityId;
    private int collectCount;
    /**
     * collectStatus and collectCount are independent: nothing here changes the count when the
     * status changes.
     */
    private int collectStatus;
    private int commentCount;
    private String content;
    /**
     * Uses MyCollectDto's nested image bean type, so this list and MyCollectDto share one element
     * shape; the list is stored by reference with no copy.
     */
    private List<ContentImgListBean> contentImgList;
    private int contentType;
    private String contentTypeText;
    private String coverUrlSmall;
    private long createTime;
    /**
     * A double set only through its setter. The task constructor leaves it at 0.0, and nothing
     * here computes it from latitude and longitude.
     */
    private double distance;
    private String expelInsectInfo;
    /**
     * The task constructor never assigns id, so every item built from a task has the same id, 0,
     * until setId is called.
     */
    private long id;
    /**
     * imageUrls and contentImgList are two separate image fields. The task constructor fills only
     * contentImgList, so imageUrls stays null on such items.
     */
    private List<String> imageUrls;
    private int joinCount;
    /**
     * Latitude and longitude are Strings copied as they are from the model; they are never parsed
     * into numbers here.
     */
    private String latitude;
    private int likeCount;
    /**
     * likeStatus and likeCount are independent: setting one does not adjust the other.
     */
    private int likeStatus;
    private String longitude;
    private String lostAddress;
    private String matingInfo;
    private long merchantId;
    private String merchantName;
    /**
     * An int rather than a boolean, so any value can be stored; an item built from a task reads 0.
     */
    private int officialFlag;
    private long petBirthday;
    private String petBreedName;
    private int petSex;
    private int readCount;
    private int reward;
    /**
     * Raw int status with no range check; an item built from a task reads 0, because the
     * constructor does not set it.
     */
    private int status;
    private String title;
    private long topicId;
    private String topicName;
    private String vaccineInfo;
    private int videoDisplayType;
    private String videoUrl;
    private List<VirtualUserPO> virtualUserList;
    /**
     * The accessors getIsOperation and setIsOperation expose this boolean under the JavaBeans
     * property name isOperation; it defaults to false.
     */
    private boolean isOperation;

    /**
     * Declared explicitly because adding the task constructor removes Java's implicit no-arg
     * constructor; it leaves every field at its default.
     */
    public ContentDto() {
    }

    public int getAdditionContentType() {
        return additionContentType;
    }

    public void setAdditionContentType(int additionContentType) {
        this.additionContentType = additionContentType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorImg() {
        return authorImg;
    }

    public void setAuthorImg(String authorImg) {
        this.authorImg = authorImg;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public String getCharacterInfo() {
        return characterInfo;
    }

    public void setCharacterInfo(String characterInfo) {
        this.characterInfo = characterInfo;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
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

    public String getContentTypeText() {
        return contentTypeText;
    }

    public void setContentTypeText(String contentTypeText) {
        this.contentTypeText = contentTypeText;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getExpelInsectInfo() {
        return expelInsectInfo;
    }

    public void setExpelInsectInfo(String expelInsectInfo) {
        this.expelInsectInfo = expelInsectInfo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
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

    public String getMatingInfo() {
        return matingInfo;
    }

    public void setMatingInfo(String matingInfo) {
        this.matingInfo = matingInfo;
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

    public int getOfficialFlag() {
        return officialFlag;
    }

    public void setOfficialFlag(int officialFlag) {
        this.officialFlag = officialFlag;
    }

    public long getPetBirthday() {
        return petBirthday;
    }

    public void setPetBirthday(long petBirthday) {
        this.petBirthday = petBirthday;
    }

    public String getPetBreedName() {
        return petBreedName;
    }

    public void setPetBreedName(String petBreedName) {
        this.petBreedName = petBreedName;
    }

    public int getPetSex() {
        return petSex;
    }

    public void setPetSex(int petSex) {
        this.petSex = petSex;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getVaccineInfo() {
        return vaccineInfo;
    }

    public void setVaccineInfo(String vaccineInfo) {
        this.vaccineInfo = vaccineInfo;
    }

    public int getVideoDisplayType() {
        return videoDisplayType;
    }

    public void setVideoDisplayType(int videoDisplayType) {
        this.videoDisplayType = videoDisplayType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public List<VirtualUserPO> getVirtualUserList() {
        return virtualUserList;
    }

    public void setVirtualUserList(List<VirtualUserPO> virtualUserList) {
        this.virtualUserList = virtualUserList;
    }

    public boolean getIsOperation() {
        return isOperation;
    }

    public void setIsOperation(boolean isOperation) {
        this.isOperation = isOperation;
    }

    /**
     * 由本地待上传任务生成内容，上传完成前先插入列表展示
     */
    public ContentDto(LifeSubmitTaskModel task) {
        // A null task fails here with a NullPointerException, before any field is set.
        LifeContentModel model = task.getLifeContentModel();
        // contentType and createTime come from the task itself and are set even when the model is
        // null. For example, a task with a null model yields an item with only these two fields
        // set, id 0 and every String null.
        contentType = task.getContentType();
        createTime = task.getCreateTime();
        // Every field copied from here on depends on the model; when there is no model, they keep
        // their defaults instead of failing.
        if (model != null) {
            title = model.getTitle();
            content = model.getContent();
            cityId = model.getCityId();
            merchantId = model.getMerchantId();
            merchantName = model.getMerchantName();
            topicId = model.getTopicId();
            topicName = model.getTopicName();
            latitude = model.getLatitude();
            longitude = model.getLongitude();
            lostAddress = model.getLostAddress();
            // Copied as given; no check is made on its sign or range.
            reward = model.getReward();
            petBirthday = model.getPetBirthday();
            petBreedName = model.getPetBreedName();
            petSex = model.getPetSex();
            additionContentType = model.getAdditionContentType();
            coverUrlSmall = model.getCoverUrlSmall();
            videoUrl = model.getVideoUrl();
            videoDisplayType = model.getVideoDisplayType();
            // The list returned by the model's getter is stored as it is; this constructor makes
            // no copy.
            contentImgList = model.getContentImgList();
        }
    }

    /**
     * Implements Serializable, which Java serialization needs for entries of virtualUserList when
     * a ContentDto is serialized; it holds only a name and an image string.
     */
    public static class VirtualUserPO implements Serializable {
        private String userImage;
        private String userName;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserImage() {
            return userImage;
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }
    }
}
