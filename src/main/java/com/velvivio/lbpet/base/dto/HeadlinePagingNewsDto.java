/*
 * Holds one page of news items as a list of the nested ContentBean, each with id, title, author,
 * small cover string and read count.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 资讯分页
 */
public class HeadlinePagingNewsDto {
    /**
     * Null until setContent is called; the setter stores the given list reference without copying
     * it.
     */
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * A separate type from HeadlinePagingDto.ContentBean: it has coverUrlSmall instead of coverId,
     * and it is not Serializable.
     */
    public static class ContentBean {
        private String author;
        private String coverUrlSmall;
        private long id;
        private int readCount;
        private String title;

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getCoverUrlSmall() {
            return coverUrlSmall;
        }

        public void setCoverUrlSmall(String coverUrlSmall) {
            this.coverUrlSmall = coverUrlSmall;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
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
