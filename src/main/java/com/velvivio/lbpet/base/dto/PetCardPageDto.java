/*
 * Holds one page of pet cards: a total and a list of nested ContentBean entries. Each entry
 * carries a card number, a Bluetooth label, a pet number, a status code and an isRenew flag, along
 * with bind, create and expiry times and renewal info typed as
 * CardInfoListDto.ZcbCardUseRenewInfoBean.
 */
package com.velvivio.lbpet.base.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 宠物卡片分页
 */
public class PetCardPageDto {
    private List<ContentBean> content;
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
     * Serializable while the outer page class is not, so a single card can be passed on by itself.
     */
    public static class ContentBean implements Serializable {
        /**
         * The three time fields are boxed Long, so they can be null; unboxing a null one into a
         * long throws NullPointerException.
         */
        private Long bindTime;
        private String bluetoothLabel;
        private String cardNo;
        private Long createTime;
        private Long expiryDate;
        /**
         * isRenew starts false; its accessors are getIsRenew and setIsRenew.
         */
        private boolean isRenew;
        private String petNo;
        private int status;
        /**
         * Stored by reference exactly as given and may be null; this class never reads into it.
         */
        private CardInfoListDto.ZcbCardUseRenewInfoBean zcbCardUseRenewInfo;

        public Long getBindTime() {
            return bindTime;
        }

        public void setBindTime(Long bindTime) {
            this.bindTime = bindTime;
        }

        public String getBluetoothLabel() {
            return bluetoothLabel;
        }

        public void setBluetoothLabel(String bluetoothLabel) {
            this.bluetoothLabel = bluetoothLabel;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }

        public Long getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(Long expiryDate) {
            this.expiryDate = expiryDate;
        }

        public boolean getIsRenew() {
            return isRenew;
        }

        public void setIsRenew(boolean isRenew) {
            this.isRenew = isRenew;
        }

        public String getPetNo() {
            return petNo;
        }

        public void setPetNo(String petNo) {
            this.petNo = petNo;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public CardInfoListDto.ZcbCardUseRenewInfoBean getZcbCardUseRenewInfo() {
            return zcbCardUseRenewInfo;
        }

        public void setZcbCardUseRenewInfo(CardInfoListDto.ZcbCardUseRenewInfoBean zcbCardUseRenewInfo) {
            this.zcbCardUseRenewInfo = zcbCardUseRenewInfo;
        }
    }
}
