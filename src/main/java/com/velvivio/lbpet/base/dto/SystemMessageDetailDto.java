/*
 * Models one page of system messages: a list of ContentBean entries and an int total. The total is
 * stored apart from the list and never derived from it, so content.size() and total may differ.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 系统消息分页
 */
public class SystemMessageDetailDto {
    /**
     * Null until set, so an empty page and a missing list look different to callers.
     */
    private List<ContentBean> content;
    private int total;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One message. It carries two time fields in different forms, createTime as a String and
     * pushTime as a long, and nothing keeps them in step.
     */
    public static class ContentBean {
        private String coverUrl;
        private String createTime;
        private String description;
        /**
         * A primitive long, so an absent push time reads 0.
         */
        private long pushTime;
        private String title;

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public long getPushTime() {
            return pushTime;
        }

        public void setPushTime(long pushTime) {
            this.pushTime = pushTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
