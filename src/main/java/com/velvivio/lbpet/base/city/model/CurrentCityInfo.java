/*
 * Represents the located city. Its section is always "定位", which is the first index bar label, and
 * it adds a type code and a selected flag to the inherited city fields.
 */
package com.velvivio.lbpet.base.city.model;

/**
 * 当前定位城市（列表第一行）
 */
public class CurrentCityInfo extends CityQueryResult {
    private int type;
    private boolean selected;

    public CurrentCityInfo() {
    }

    public CurrentCityInfo(int id, int pid, String name, String shortname, String pinyin, int type, boolean selected) {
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
        return "定位";
    }
}
