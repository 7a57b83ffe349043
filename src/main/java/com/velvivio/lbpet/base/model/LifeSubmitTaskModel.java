/*
 * Holds one pending life-content upload: its creation time, status and type, media fields (an
 * image list, a url, a video path and thumbnail, a width and a height) and a LifeContentModel. It
 * has no logic of its own, so its callers change the status and fill the nested model.
 */
package com.velvivio.lbpet.base.model;

import java.util.List;

/**
 * 待上传的生活内容任务（status -1 失败，-2 取消）
 */
public class LifeSubmitTaskModel {
    /**
     * Kept apart from the contentType inside lifeContentModel, and nothing here copies one into
     * the other.
     */
    private int contentType;
    /**
     * A long timestamp set by callers; its unit is not fixed here.
     */
    private long createTime;
    /**
     * Height and width are ints that start at 0, and this class does not tie them to any
     * particular media field.
     */
    private int height;
    private List<String> images;
    /**
     * Created eagerly, so a fresh task's getter returns non-null, but the setter accepts null and
     * replaces it.
     */
    private LifeContentModel lifeContentModel = new LifeContentModel();
    private int status;
    private int type;
    private String url;
    private String videoPath;
    private String videoThumb;
    private int width;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public LifeContentModel getLifeContentModel() {
        return lifeContentModel;
    }

    public void setLifeContentModel(LifeContentModel lifeContentModel) {
        this.lifeContentModel = lifeContentModel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
