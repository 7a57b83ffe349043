/*
 * Paged request for pet cards with the same paging fields and defaults as PagingModel, but with a
 * fixed string-to-string filter map and no sorting.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;
import java.util.HashMap;

/**
 * 宠物卡片分页
 */
public class PetCardPageModel extends BaseReq {
    private ConditionBean condition;
    private int pageNo = 1;
    private int pageSize = 20;

    public ConditionBean getCondition() {
        return condition;
    }

    public void setCondition(ConditionBean condition) {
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

    /**
     * Adds no members to HashMap; condition starts null, so a caller must create one before
     * putting filter entries.
     */
    public static class ConditionBean extends HashMap<String, String> {
    }
}
