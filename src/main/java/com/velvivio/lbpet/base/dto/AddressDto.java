/*
 * Plain bean for one address level, with a string id, a full name and a short name, each behind a
 * getter and setter.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 省市区地址
 */
public class AddressDto {
    private String id;
    private String name;
    private String shortname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }
}
