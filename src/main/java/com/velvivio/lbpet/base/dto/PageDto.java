/*
 * Generic page result holding a list of T, the page number and a total count.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 分页结果
 */
public class PageDto<T> {
    /**
     * T is erased at runtime, so the object itself carries no record of its element type.
     */
    private List<T> content;
    private int pageNo;
    private int total;

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
