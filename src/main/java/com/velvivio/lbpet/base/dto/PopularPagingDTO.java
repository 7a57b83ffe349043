package com.velvivio.lbpet.base.dto;

/**
 * 专家知识
 */
public class PopularPagingDTO {
    private String articleNew;
    private long businessId;
    private String cuteNews;
    private String video;

    public String getArticleNew() {
        return articleNew;
    }

    public void setArticleNew(String articleNew) {
        this.articleNew = articleNew;
    }

    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public String getCuteNews() {
        return cuteNews;
    }

    public void setCuteNews(String cuteNews) {
        this.cuteNews = cuteNews;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
