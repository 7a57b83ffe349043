/*
 * One share dialog entry, holding an image url and a title with plain getters and setters.
 */
package com.velvivio.lbpet.base.bean;

/**
 * 分享弹窗项
 */
public class ShareDialogBean {
    private String imageUrl;
    private String title;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
