/*
 * Request for a one-to-one nose-print comparison, carrying a pet number, a list of image URLs,
 * string coordinates and app and task codes. Like the archive-creation model, it extends
 * BaseSignModel instead of BaseReq.
 */
package com.velvivio.lbpet.base.model;

import java.util.List;

/**
 * 鼻纹 1:1 比对
 */
public class DetectOneToOneModel extends BaseSignModel {
    private String appCode;
    /**
     * Stored by reference with no copy or size check, so a null or empty list passes through
     * unchanged.
     */
    private List<String> imageUrlList;
    private String latitude;
    private String longitude;
    private String petNo;
    private String taskId;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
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

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
