/*
 * Carries a type code and a selected flag. Its section is always "开通", the second index bar label,
 * so consecutive items of this type share one header.
 */
package com.velvivio.lbpet.base.city.model;

/**
 * 已开通城市
 */
public class OpenCityItem extends CityQueryResult {
    private int type;
    private boolean selected;

    public OpenCityItem(int id, int pid, String name, String shortname, String pinyin, int type, boolean selected) {
        super(id, pid, name, shortname, pinyin);
        this.type = type;
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String getSection() {
        return "开通";
    }
}
