/*
 * Carries a page of comments as a list of ContentBean entries plus a total count, which is stored
 * separately and never checked against the list size. Each entry holds the comment text, the
 * author's nickname and head id, an id, and a creation time kept as an unparsed string.
 */
package com.velvivio.lbpet.base.bean;

import java.util.List;

/**
 * 测评评论分页
 */
public class EvalutionKnowledgeBean {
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

    public static class ContentBean {
        private String content;
        /**
         * Kept as a String with no parsing or format check here, so any date handling falls to the
         * code that reads it.
         */
        private String createTime;
        private long id;
        private String userHeadId;
        private String userNickname;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getUserHeadId() {
            return userHeadId;
        }

        public void setUserHeadId(String userHeadId) {
            this.userHeadId = userHeadId;
        }

        public String getUserNickname() {
            return userNickname;
        }

        public void setUserNickname(String userNickname) {
            this.userNickname = userNickname;
        }
    }
}
