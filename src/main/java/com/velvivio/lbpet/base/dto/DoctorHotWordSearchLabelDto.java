/*
 * Wraps a single keyword name string; its accessors only store and return it.
 */
package com.velvivio.lbpet.base.dto;

public class DoctorHotWordSearchLabelDto {
    private String keywordName;

    public String getKeywordName() {
        return keywordName;
    }

    public void setKeywordName(String keywordName) {
        this.keywordName = keywordName;
    }
}
