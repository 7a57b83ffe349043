/*
 * Paged query extending NoticeRequest with a page number and size, a nested condition holding an
 * isBest string, and a nested sorting object with no fields.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class PetShowPageModel extends NoticeRequest {
    private int pageNo;
    private int pageSize;
    /**
     * Null until setCondition is called, so a ConditionBean must be built and assigned before
     * isBest is carried.
     */
    private ConditionBean condition;
    /**
     * SortingBean declares no members, so an instance carries nothing but its presence.
     */
    private SortingBean sorting;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public ConditionBean getCondition() {
        return condition;
    }

    public void setCondition(ConditionBean condition) {
        this.condition = condition;
    }

    public SortingBean getSorting() {
        return sorting;
    }

    public void setSorting(SortingBean sorting) {
        this.sorting = sorting;
    }

    /**
     * Static nested, so it can be created without a PetShowPageModel instance.
     */
    public static class ConditionBean {
        private String isBest;

        public String getIsBest() {
            return isBest;
        }

        public void setIsBest(String isBest) {
            this.isBest = isBest;
        }
    }

    public static class SortingBean {
    }
}
