/*
 * Wraps one feed entry: a long businessId and an int businessType, plus three payload fields
 * holding an article bean, a PetBehaviorItem or a course video bean. Nothing in the class ties
 * businessType to which payload is filled, and each payload stays null until set. Callers must
 * therefore null-check the payload they read rather than trust the type code alone.
 */
package com.velvivio.lbpet.base.dto;

import com.velvivio.lbpet.base.bean.PetBehaviorItem;

/**
 * 专家知识
 */
public class PopularPagingDTO {
    private NewArticeCollectDto.ContentBean articleNew;
    private long businessId;
    private int businessType;
    private PetBehaviorItem cuteNews;
    private DoctorCourseVideoInfoDto.Bean video;

    public NewArticeCollectDto.ContentBean getArticleNew() {
        return articleNew;
    }

    public void setArticleNew(NewArticeCollectDto.ContentBean articleNew) {
        this.articleNew = articleNew;
    }

    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public PetBehaviorItem getCuteNews() {
        return cuteNews;
    }

    public void setCuteNews(PetBehaviorItem cuteNews) {
        this.cuteNews = cuteNews;
    }

    public DoctorCourseVideoInfoDto.Bean getVideo() {
        return video;
    }

    public void setVideo(DoctorCourseVideoInfoDto.Bean video) {
        this.video = video;
    }
}
