/*
 * Holds one contact entry as a title, a content string and an int type code; the accessors only
 * store and return these fields, and an unset type reads 0.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 联系方式
 */
public class ContactUsDto {
    private String content;
    private String title;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
