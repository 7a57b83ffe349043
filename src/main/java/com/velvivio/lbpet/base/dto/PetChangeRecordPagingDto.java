/*
 * Holds a page of change records with the same shape as PetChangeRecordDto, reusing its nested
 * ContentBean as the element type.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 变更记录分页
 */
public class PetChangeRecordPagingDto {
    private List<PetChangeRecordDto.ContentBean> content;
    private int total;

    public List<PetChangeRecordDto.ContentBean> getContent() {
        return content;
    }

    public void setContent(List<PetChangeRecordDto.ContentBean> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
