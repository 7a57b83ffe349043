/*
 * Wraps a nested ContentBean that describes one headline item; the outer class itself has no
 * fields, so all the data lives in the nested type.
 */
package com.velvivio.lbpet.base.dto;

import java.io.Serializable;

/**
 * 头条分页
 */
public class HeadlinePagingDto {

    /**
     * Static nested and Serializable, so instances exist without an outer HeadlinePagingDto and
     * can be written with Java serialization.
     */
    public static class ContentBean implements Serializable {
        private String author;
        /**
         * coverId is a String rather than a number, unlike id, which is a long.
         */
        private String coverId;
        private int forwardCount;
        private long id;
        /**
         * itemType is a raw int whose values are not defined here; it reads 0 when never set.
         */
        private int itemType;
        private int readCount;
        private String title;

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getCoverId() {
            return coverId;
        }

        public void setCoverId(String coverId) {
            this.coverId = coverId;
        }

        public int getForwardCount() {
            return forwardCount;
        }

        public void setForwardCount(int forwardCount) {
            this.forwardCount = forwardCount;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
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
