/*
 * Holds one doctor search history entry as an int id paired with its label text, both set and read
 * through plain accessors.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 医生搜索历史
 */
public class DoctorSearchLabelDto {
    private int id;
    private String label;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
