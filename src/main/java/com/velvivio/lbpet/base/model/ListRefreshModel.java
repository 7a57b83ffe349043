/*
 * Paged list request with a condition map. pageNo starts at 0 and pageSize at 20, and setters can
 * overwrite both.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;
import java.util.Map;

/**
 * 分页列表请求
 */
public class ListRefreshModel extends BaseReq {
    /**
     * Null until set, so callers that need filters must supply their own map.
     */
    private Map<String, Object> condition;
    private int pageNo = 0; // callers raise it before each request, so the first request asks for page 1
    /**
     * Default page length of 20, used unless a caller changes it.
     */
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
