/*
 * Pairs a text label with an integer type code, both stored and returned by plain accessors
 * without checks.
 */
package com.velvivio.lbpet.base.bean;

/**
 * 宠物卡片功能按钮
 */
public class CardPlusButtonBean {
    private String label;
    private int type;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
