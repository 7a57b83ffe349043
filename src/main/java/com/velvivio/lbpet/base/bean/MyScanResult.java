/*
 * Wraps the text content of one scan result in a single settable field.
 */
package com.velvivio.lbpet.base.bean;

/**
 * 扫码结果
 */
public class MyScanResult {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
