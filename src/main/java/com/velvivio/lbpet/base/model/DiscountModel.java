/*
 * Paged query with a free-form condition map plus page and pagesize ints; both ints start at 0
 * with no default, unlike the pageSize of 20 in ListRefreshModel.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;
import java.util.Map;

/**
 * 分页查询（page/pagesize）
 */
public class DiscountModel extends BaseReq {
    /**
     * Values are typed Object, so any value type fits; the map is kept by reference and is null
     * until set.
     */
    private Map<String, Object> condition;
    private int page;
    private int pagesize;

    public Map<String, Object> getCondition() {
        return condition;
    }

    public void setCondition(Map<String, Object> condition) {
        this.condition = condition;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
