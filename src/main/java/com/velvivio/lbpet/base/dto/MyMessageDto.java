/*
 * Holds one page of the user's messages: a list of nested ContentBean entries and a total. Each
 * entry records who acted (userId, nickname, headId), what was done (behavior, content), the
 * business item it refers to along with a sub item, like data and a delete flag.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 我的消息分页
 */
public class MyMessageDto {
    private List<ContentBean> content;
    /**
     * total comes separately from content and is not derived from the list size.
     */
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
        private String behavior;
        /**
         * businessId and businessType name the main item; subBusinessId and subBusinessType name a
         * second item, and both pairs read 0 when never set.
         */
        private long businessId;
        private String businessText;
        private int businessType;
        private String content;
        /**
         * createTime is a String here, unlike the long createTime in IvyDiaryDetailDTO, so it is
         * kept exactly as received with no parsing.
         */
        private String createTime;
        /**
         * deleteFlag is an int code rather than a boolean; this class gives its values no meaning.
         */
        private int deleteFlag;
        private String headId;
        /**
         * likeCount and likeStatus are independent ints; setting one through its setter leaves the
         * other untouched.
         */
        private int likeCount;
        private int likeStatus;
        private String nickname;
        private long subBusinessId;
        private int subBusinessType;
        /**
         * userId is a String, while businessId is a long.
         */
        private String userId;

        public String getBehavior() {
            return behavior;
        }

        public void setBehavior(String behavior) {
            this.behavior = behavior;
        }

        public long getBusinessId() {
            return businessId;
        }

        public void setBusinessId(long businessId) {
            this.businessId = businessId;
        }

        public String getBusinessText() {
            return businessText;
        }

        public void setBusinessText(String businessText) {
            this.businessText = businessText;
        }

        public int getBusinessType() {
            return businessType;
        }

        public void setBusinessType(int businessType) {
            this.businessType = businessType;
        }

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

        public int getDeleteFlag() {
            return deleteFlag;
        }

        public void setDeleteFlag(int deleteFlag) {
            this.deleteFlag = deleteFlag;
        }

        public String getHeadId() {
            return headId;
        }

        public void setHeadId(String headId) {
            this.headId = headId;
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

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public long getSubBusinessId() {
            return subBusinessId;
        }

        public void setSubBusinessId(long subBusinessId) {
            this.subBusinessId = subBusinessId;
        }

        public int getSubBusinessType() {
            return subBusinessType;
        }

        public void setSubBusinessType(int subBusinessType) {
            this.subBusinessType = subBusinessType;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
