/*
 * Generic paged query body: C is the type of the filter object and S the type of the sort object,
 * so one class can serve many list requests.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 通用分页请求：condition 查询条件，sorting 排序
 */
public class PagingModel<C, S> extends BaseReq {
    private C condition;
    /**
     * Pages count from 1 by default, not 0, with 20 rows per page unless set; neither setter
     * checks the range it is given.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private S sorting;

    public C getCondition() {
        return condition;
    }

    public void setCondition(C condition) {
        this.condition = condition;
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

    public S getSorting() {
        return sorting;
    }

    public void setSorting(S sorting) {
        this.sorting = sorting;
    }
}
