package com.velvivio.lbpet.base.model;

/**
 * 搜索条件
 */
public class SearchCondition {
    private int indexType;
    private String keyword;

    public int getIndexType() {
        return indexType;
    }

    public void setIndexType(int indexType) {
        this.indexType = indexType;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
