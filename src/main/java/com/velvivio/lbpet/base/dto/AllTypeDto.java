/*
 * Dictionary entry for a breed or coat colour. It holds an int id, a display name, a forbid flag
 * and hot and status integers, each behind a plain getter and setter with no checks.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 品种/毛色字典项
 */
public class AllTypeDto {
    /**
     * False unless set; the boolean getter is named isForbid.
     */
    private boolean forbid;
    private int hot;
    private int id;
    private String name;
    private int status;

    public boolean isForbid() {
        return forbid;
    }

    public void setForbid(boolean forbid) {
        this.forbid = forbid;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
