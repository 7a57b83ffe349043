/*
 * Plain holder for a search keyword and an index type; it does not extend BaseReq and can serve as
 * the condition type C of PagingModel.
 */
package com.velvivio.lbpet.base.model;

/**
 * 搜索条件
 */
public class SearchCondition {
    private String indexType;
    private String keyword;

    public String getIndexType() {
        return indexType;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
