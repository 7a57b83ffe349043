/*
 * Holds one dog training category as an int id and a name; being Serializable, it can travel
 * through Java serialization.
 */
package com.velvivio.lbpet.base.dto;

import java.io.Serializable;

/**
 * 训犬分类
 */
public class DogTrainningCategoryDto implements Serializable {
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
