/*
 * Upload result holding the file url, a thumbnail url and the pixel dimensions. It does not extend
 * BaseReq, and width and height hold 0 when they are not filled in.
 */
package com.velvivio.lbpet.base.model;

/**
 * 上传文件结果
 */
public class UploadResultModel {
    private String url;
    private String thumbnailUrl;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
