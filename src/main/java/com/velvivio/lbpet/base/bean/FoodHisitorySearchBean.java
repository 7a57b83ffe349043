/*
 * Holds one past food search as an int id and its name, with plain getters and setters.
 */
package com.velvivio.lbpet.base.bean;

/**
 * 食物搜索历史
 */
public class FoodHisitorySearchBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
