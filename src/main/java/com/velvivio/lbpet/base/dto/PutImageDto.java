/*
 * Carries the result of an image upload as two strings, a full path and an id, both null until
 * set.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 上传图片结果
 */
public class PutImageDto {
    private String fullPath;
    private String id;

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
