/*
 * Describes one ivy gift SKU: an int id, a name, a picture string and an exchangeCondition.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 常春藤礼品
 */
public class IvySkuDetailDTO {
    /**
     * exchangeCondition is an int with no range check; this class never compares it against
     * anything.
     */
    private int exchangeCondition;
    private int id;
    private String picture;
    private String skuName;

    public int getExchangeCondition() {
        return exchangeCondition;
    }

    public void setExchangeCondition(int exchangeCondition) {
        this.exchangeCondition = exchangeCondition;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }
}
