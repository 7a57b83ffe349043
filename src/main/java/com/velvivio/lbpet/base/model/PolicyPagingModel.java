/*
 * Paged query extending NoticeRequest with a city id, page number and size, a nested condition
 * carrying its own openCityId, and an empty nested sorting object.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class PolicyPagingModel extends NoticeRequest {
    /**
     * This top-level cityId and the condition's openCityId are separate fields, and setting one
     * does not fill the other.
     */
    private int cityId;
    private int pageNo;
    private int pageSize;
    /**
     * Null until assigned, so the condition's openCityId is only carried once a ConditionBean is
     * set.
     */
    private ConditionBean condition;
    private SortingBean sorting;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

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

    public static class ConditionBean {
        private int openCityId;

        public int getOpenCityId() {
            return openCityId;
        }

        public void setOpenCityId(int openCityId) {
            this.openCityId = openCityId;
        }
    }

    /**
     * Declares no members, so an instance carries nothing but itself.
     */
    public static class SortingBean {
    }
}
