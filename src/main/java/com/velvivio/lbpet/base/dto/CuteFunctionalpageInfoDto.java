/*
 * Holds one purchase request as plain fields: city, description, contact phone, user name, price
 * text, status, id, creation time and three pet-kind flags. Every accessor only stores or returns
 * its field, with no validation.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 求购信息
 */
public class CuteFunctionalpageInfoDto {
    private String city;
    private long createTime;
    private String description;
    /**
     * isCat, isDog and isOther are separate int flags, so more than one can be set at once and
     * none is derived from the others; each defaults to 0.
     */
    private int isCat;
    private int isDog;
    private int isOther;
    /**
     * A free-form String with no format check.
     */
    private String phone;
    /**
     * The price is kept as text; no numeric parsing or currency handling happens here.
     */
    private String priceStr;
    private int status;
    private String userName;
    private long id;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsCat() {
        return isCat;
    }

    public void setIsCat(int isCat) {
        this.isCat = isCat;
    }

    public int getIsDog() {
        return isDog;
    }

    public void setIsDog(int isDog) {
        this.isDog = isDog;
    }

    public int getIsOther() {
        return isOther;
    }

    public void setIsOther(int isOther) {
        this.isOther = isOther;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
