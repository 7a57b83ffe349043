/*
 * Holds a list of search results. Each Content entry describes one piece of content: title, brief
 * text, full content, author name and image, small cover, image list, publish time, read and like
 * counts, a like status and a content type. The wrapper has no total or page number, and every
 * member is a plain getter or setter with no checks.
 */
package com.velvivio.lbpet.base.bean;

import java.util.List;

/**
 * 精选搜索结果
 */
public class SearchChosenBean {
    /**
     * Null until setContent is called.
     */
    private List<Content> content;

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public static class Content {
        private String author;
        private String authorImage;
        private String briefDesc;
        private String content;
        /**
         * An int code; no constants or checks here define which values are allowed.
         */
        private int contentType;
        private String coverUrlSmall;
        /**
         * Unlike most ids in these beans, this one is an int, so it cannot hold values above
         * 2147483647.
         */
        private int id;
        /**
         * May be null or empty regardless of coverUrlSmall, because nothing here keeps the two
         * consistent.
         */
        private List<String> imageList;
        private int likeCount;
        /**
         * An int kept apart from likeCount, and changing one does not update the other. Toggling a
         * like therefore means adjusting both.
         */
        private int likeStatus;
        /**
         * Kept as text and not parsed.
         */
        private String publishTime;
        private int readCount;
        private String title;

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAuthorImage() {
            return authorImage;
        }

        public void setAuthorImage(String authorImage) {
            this.authorImage = authorImage;
        }

        public String getBriefDesc() {
            return briefDesc;
        }

        public void setBriefDesc(String briefDesc) {
            this.briefDesc = briefDesc;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public String getCoverUrlSmall() {
            return coverUrlSmall;
        }

        public void setCoverUrlSmall(String coverUrlSmall) {
            this.coverUrlSmall = coverUrlSmall;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getLikeStatus() {
            return likeStatus;
        }

        public void setLikeStatus(int likeStatus) {
            this.likeStatus = likeStatus;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public int getReadCount() {
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
