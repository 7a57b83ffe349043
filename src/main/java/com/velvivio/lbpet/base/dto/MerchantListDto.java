/*
 * Holds one page of merchants: a list of nested ContentBean entries and a total count, each entry
 * carrying id, short name, address, phone and cover string.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 商家分页
 */
public class MerchantListDto {
    private List<ContentBean> content;
    /**
     * total is stored apart from content, so it can exceed content.size() when only one page of
     * entries is held.
     */
    private int total;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Not Serializable, unlike several other nested content types in this package.
     */
    public static class ContentBean {
        private String address;
        private String picCover;
        private String shortName;
        private String tel;
        private long id;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPicCover() {
            return picCover;
        }

        public void setPicCover(String picCover) {
            this.picCover = picCover;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}
