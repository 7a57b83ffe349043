/*
 * Sort holder with one free-form sort string, usable as PagingModel's S type.
 */
package com.velvivio.lbpet.base.model;

/**
 * 排序
 */
public class SortingModel {
    private String sort;

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
