/*
 * The outer class has no members of its own and only namespaces shopBean, a name-and-URL pair.
 */
package com.velvivio.lbpet.base.dto;

import java.io.Serializable;

/**
 * 商城网页信息
 */
public class ShopContainerInfoDto {

    /**
     * Being Serializable, an instance can travel as a Bundle or Intent extra, and its two String
     * fields serialize as they are.
     */
    public static class shopBean implements Serializable {
        private String shopName;
        private String shopUrl;

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopUrl() {
            return shopUrl;
        }

        public void setShopUrl(String shopUrl) {
            this.shopUrl = shopUrl;
        }
    }
}
