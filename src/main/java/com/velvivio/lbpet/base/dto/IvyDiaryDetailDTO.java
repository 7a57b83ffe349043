package com.velvivio.lbpet.base.dto;

/**
 * 常春藤日记
 */
public class IvyDiaryDetailDTO {
    private long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
