/*
 * One page of PetBehaviorItem entries with a page number, through plain getter and setter pairs.
 */
package com.velvivio.lbpet.base.bean;

import java.util.List;

/**
 * 宠物行为文章分页
 */
public class PetBehaviorBean {
    private List<PetBehaviorItem> content;
    private int pageNo;

    public List<PetBehaviorItem> getContent() {
        return content;
    }

    public void setContent(List<PetBehaviorItem> content) {
        this.content = content;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
