/*
 * Holds one page of annual survey records: a total and a list of nested ContentBean entries, each
 * with a pet number, a status and a check status.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 年检记录分页
 */
public class PetAnnualSurveyPagingDto {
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
        /**
         * status and checkStatus are two separate int codes; both read 0 when never set, and this
         * class gives neither value a meaning.
         */
        private int status;
        private int checkStatus;
        private String petNo;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(int checkStatus) {
            this.checkStatus = checkStatus;
        }

        public String getPetNo() {
            return petNo;
        }

        public void setPetNo(String petNo) {
            this.petNo = petNo;
        }
    }
}
