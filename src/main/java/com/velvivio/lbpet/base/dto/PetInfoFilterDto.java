/*
 * Describes one pet info filter option with an int id, a label and a selected flag.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 宠物信息筛选项
 */
public class PetInfoFilterDto {
    private int id;
    /**
     * isSelect starts false and changes only through setIsSelect.
     */
    private boolean isSelect;
    private String label;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
