package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 年检记录分页
 */
public class PetAnnualSurveyPagingDto {
    private List<Object> content;
    private int total;

    public List<Object> getContent() {
        return content;
    }

    public void setContent(List<Object> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
