/*
 * Holds one category's id, name, video address and selection flag. It implements Serializable, so
 * all four fields, the flag included, go into its serialized form.
 */
package com.velvivio.lbpet.base.bean;

import java.io.Serializable;

/**
 * 喂养方法分类
 */
public class BreedMathCategoryListBean implements Serializable {
    private int id;
    /**
     * The selection state is kept per instance, starts false, and changes only through
     * setIsSelect.
     */
    private boolean isSelect;
    private String name;
    private String videoUrl;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
