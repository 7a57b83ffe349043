/*
 * Holds the result of an age choice as numeric year and mouth values, their string forms, and a
 * combined strAge. Each setter writes only its own field, so the int and String forms are not kept
 * in step, and callers must set both.
 */
package com.velvivio.lbpet.base.bean;

/**
 * 宠物年龄选择结果
 */
public class PetAgeChoiceBean {
    private int mouth;
    private String strAge;
    private String strMouth;
    private String strYear;
    private int year;

    public int getMouth() {
        return mouth;
    }

    public void setMouth(int mouth) {
        this.mouth = mouth;
    }

    public String getStrAge() {
        return strAge;
    }

    public void setStrAge(String strAge) {
        this.strAge = strAge;
    }

    public String getStrMouth() {
        return strMouth;
    }

    public void setStrMouth(String strMouth) {
        this.strMouth = strMouth;
    }

    public String getStrYear() {
        return strYear;
    }

    public void setStrYear(String strYear) {
        this.strYear = strYear;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
