/*
 * Holds two lists of color strings for flash cards, one named as the disabled set and one as the
 * normal set.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 闪卡颜色配置
 */
public class FlashCardColorsDto {
    private List<String> colorDisableList;
    private List<String> colorList;

    public List<String> getColorDisableList() {
        return colorDisableList;
    }

    public void setColorDisableList(List<String> colorDisableList) {
        // The setter keeps the caller's list reference, so later changes to that list show through
        // the getter.
        this.colorDisableList = colorDisableList;
    }

    public List<String> getColorList() {
        return colorList;
    }

    public void setColorList(List<String> colorList) {
        this.colorList = colorList;
    }
}
