/*
 * Describes one fun desktop label with an int id, a name, a cover string and a selected flag.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 趣桌面标签
 */
public class FunDesktopLabelDto {
    private String cover;
    private int id;
    /**
     * labelSelect starts false; its accessors are getLabelSelect and setLabelSelect rather than an
     * is-prefixed getter, so bean-style property naming follows those names.
     */
    private boolean labelSelect;
    private String name;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getLabelSelect() {
        return labelSelect;
    }

    public void setLabelSelect(boolean labelSelect) {
        this.labelSelect = labelSelect;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
