package com.velvivio.lbpet.base.model;

/**
 * 排序
 */
public class SortingModel {
    private int sort;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
