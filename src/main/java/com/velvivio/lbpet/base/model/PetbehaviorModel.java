/*
 * Paged request for behaviour articles, defaulting to page 1 with 20 rows per page.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;
import java.util.HashMap;
import java.util.Map;

/**
 * 宠物行为文章分页
 */
public class PetbehaviorModel extends BaseReq {
    /**
     * Unlike PetCardPageModel's condition, this map is created up front, so callers can put
     * entries straight away; setCondition can still replace it, with null included.
     */
    private Map<String, Object> condition = new HashMap<>();
    private int pageNo = 1;
    private int pageSize = 20;

    public Map<String, Object> getCondition() {
        return condition;
    }

    public void setCondition(Map<String, Object> condition) {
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
}
