/*
 * Holds one city row: id, parent id, name, short name and pinyin. It also derives from the pinyin
 * the group label that the header decoration and the index bar use.
 */
package com.velvivio.lbpet.base.city.model;

/**
 * 城市查询结果
 */
public class CityQueryResult {
    private int id;
    private int pid;
    private String name;
    private String shortname;
    private String pinyin;

    public CityQueryResult() {
    }

    public CityQueryResult(int id, int pid, String name, String shortname, String pinyin) {
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.shortname = shortname;
        this.pinyin = pinyin;
    }

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortname() {
        return shortname;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * 分组标题：拼音首字母（大写）
     */
    public String getSection() {
        // Missing or empty pinyin falls into the "#" group, which is the last index bar label.
        if (pinyin == null || pinyin.isEmpty()) {
            return "#";
        }
        // Only the first character is kept and upper-cased, so pinyin "beijing" gives section "B".
        return pinyin.substring(0, 1).toUpperCase();
    }
}
