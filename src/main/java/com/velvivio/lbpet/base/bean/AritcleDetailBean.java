/*
 * Holds the data of one article's detail, with one private field per property and a getter and
 * setter that store and return the value unchanged. Nothing is checked, derived or converted here,
 * so every value reads back exactly as it was last set. Numeric fields start at 0 and object
 * fields start as null until set.
 */
package com.velvivio.lbpet.base.bean;

import com.velvivio.lbpet.base.dto.NewArticeCollectDto;

/**
 * 测评文章详情
 */
public class AritcleDetailBean {
    private String author;
    private String authorImage;
    private String briefDesc;
    /**
     * Nothing in this class links a count to its matching status, so changing collectStatus leaves
     * collectCount as it was, and the same holds for likeStatus and likeCount.
     */
    private int collectCount;
    /**
     * Status fields hold integer codes that this class does not interpret.
     */
    private int collectStatus;
    private int commentCount;
    /**
     * The content text is stored as given, and its format is not checked.
     */
    private String content;
    private String coverUrlSmall;
    private int likeCount;
    private int likeStatus;
    /**
     * Its type is the nested bean from NewArticeCollectDto, the same type BreedDetailListBean uses
     * for its field of the same name.
     */
    private NewArticeCollectDto.PopularizeWechatInfoDTOBean popularizeWechatInfoDTO;
    /**
     * The publish time is kept as text; no date parsing or ordering happens here.
     */
    private String publishTime;
    private int readCount;
    private String title;
    /**
     * Another integer code that is stored as given and read by callers.
     */
    private int videoDisplayType;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorImage() {
        return authorImage;
    }

    public void setAuthorImage(String authorImage) {
        this.authorImage = authorImage;
    }

    public String getBriefDesc() {
        return briefDesc;
    }

    public void setBriefDesc(String briefDesc) {
        this.briefDesc = briefDesc;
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

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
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

    /**
     * Returns the held object itself, so changes made through it appear in this bean too.
     */
    public NewArticeCollectDto.PopularizeWechatInfoDTOBean getPopularizeWechatInfoDTO() {
        return popularizeWechatInfoDTO;
    }

    public void setPopularizeWechatInfoDTO(NewArticeCollectDto.PopularizeWechatInfoDTOBean popularizeWechatInfoDTO) {
        this.popularizeWechatInfoDTO = popularizeWechatInfoDTO;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * The read count is an int that reads 0 until set.
     */
    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVideoDisplayType() {
        return videoDisplayType;
    }

    /**
     * Like every setter here, it stores the value without any range check.
     */
    public void setVideoDisplayType(int videoDisplayType) {
        this.videoDisplayType = videoDisplayType;
    }
}
