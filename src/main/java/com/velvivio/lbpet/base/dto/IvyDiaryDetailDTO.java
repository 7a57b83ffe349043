/*
 * Holds one ivy diary entry: its text content and a createTime held as a long.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 常春藤日记
 */
public class IvyDiaryDetailDTO {
    /**
     * Stored as a raw long with no unit conversion here.
     */
    private long createTime;
    private String content;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
