/*
 * Holds one disease category with Chinese and English names, an icon string, an int id, a
 * popularity number and a flag for showing questions; the accessors only store and return these
 * fields.
 */
package com.velvivio.lbpet.base.dto;

import java.io.Serializable;

/**
 * 疾病分类
 */
public class DiseaseCategoryDTO implements Serializable {
    private String chinese;
    private String english;
    private String icon;
    private int id;
    /**
     * Exposed through getIsShowQuestion and setIsShowQuestion, so under JavaBeans naming the
     * property is isShowQuestion; it defaults to false.
     */
    private boolean isShowQuestion;
    /**
     * Stored as given; nothing here sorts by it.
     */
    private int popularNum;

    public String getChinese() {
        return chinese;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getIsShowQuestion() {
        return isShowQuestion;
    }

    public void setIsShowQuestion(boolean isShowQuestion) {
        this.isShowQuestion = isShowQuestion;
    }

    public int getPopularNum() {
        return popularNum;
    }

    public void setPopularNum(int popularNum) {
        this.popularNum = popularNum;
    }
}
