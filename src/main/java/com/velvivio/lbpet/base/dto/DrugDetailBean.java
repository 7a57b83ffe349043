/*
 * Describes one drug for display with an image string, a title and a link string, all plain String
 * fields that stay null until set.
 */
package com.velvivio.lbpet.base.dto;

import java.io.Serializable;

/**
 * 药品
 */
public class DrugDetailBean implements Serializable {
    private String drugImage;
    private String drugTitle;
    /**
     * The drugTaobaoLink string is stored exactly as given; no format check happens here.
     */
    private String drugTaobaoLink;

    public String getDrugImage() {
        return drugImage;
    }

    public void setDrugImage(String drugImage) {
        this.drugImage = drugImage;
    }

    public String getDrugTitle() {
        return drugTitle;
    }

    public void setDrugTitle(String drugTitle) {
        this.drugTitle = drugTitle;
    }

    public String getDrugTaobaoLink() {
        return drugTaobaoLink;
    }

    public void setDrugTaobaoLink(String drugTaobaoLink) {
        this.drugTaobaoLink = drugTaobaoLink;
    }
}
