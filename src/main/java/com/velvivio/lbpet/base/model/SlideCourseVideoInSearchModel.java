/*
 * Plain holder, extending no request type, for a second-label string and an int id.
 */
package com.velvivio.lbpet.base.model;

public class SlideCourseVideoInSearchModel {

    private String secondLabel;
    /**
     * Reads 0 until setId is called.
     */
    private int id;

    public String getSecondLabel() {
        return secondLabel;
    }

    public void setSecondLabel(String secondLabel) {
        this.secondLabel = secondLabel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
