/*
 * Holds one hot search word as a single String wordName.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 热搜词
 */
public class MainSearchHotDto {
    private String wordName;

    public String getWordName() {
        return wordName;
    }

    public void setWordName(String wordName) {
        this.wordName = wordName;
    }
}
