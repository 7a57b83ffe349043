package com.velvivio.lbpet.base.city.model;

/**
 * 城市查询结果
 */
public class CityQueryResult {
    private int id;
    private int pid;
    private String name;
    private String shortname;

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getShortname() {
        return shortname;
    }
}
