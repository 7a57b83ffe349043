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

    public static class ContentBean implements Serializable {
        private String bindTime;
        private String bluetoothLabel;
        private String cardNo;
        private String createTime;
        private String expiryDate;
        private boolean isRenew;
        private String petNo;
        private int status;
        private String zcbCardUseRenewInfo;

        public String getBindTime() {
            return bindTime;
        }

        public void setBindTime(String bindTime) {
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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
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

        public String getZcbCardUseRenewInfo() {
            return zcbCardUseRenewInfo;
        }

        public void setZcbCardUseRenewInfo(String zcbCardUseRenewInfo) {
            this.zcbCardUseRenewInfo = zcbCardUseRenewInfo;
        }
    }
}
