/*
 * Holds one page of pet change records: a total and a list of nested ContentBean entries, each
 * with id, pet number, nickname, reason, a check status and create and update times.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 变更记录分页
 */
public class PetChangeRecordDto {
    private List<ContentBean> content;
    /**
     * total is set apart from content and is never checked against its size.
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

    /**
     * Also the element type of PetChangeRecordPagingDto, so any change to this class reaches both
     * page types.
     */
    public static class ContentBean {
        /**
         * checkStatus is an int code that reads 0 when never set; its values are not defined here.
         */
        private int checkStatus;
        /**
         * createTime and updateTime are Strings, stored exactly as received without parsing.
         */
        private String createTime;
        private long id;
        private String nickname;
        private String petNo;
        private String reason;
        private String updateTime;

        public int getCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(int checkStatus) {
            this.checkStatus = checkStatus;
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

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPetNo() {
            return petNo;
        }

        public void setPetNo(String petNo) {
            this.petNo = petNo;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
