/*
 * Holds one list of purchase records together with a separate total. Each record is a nested
 * ContentBean, and each ContentBean can carry its own list of ProductUpgrade entries, so the data
 * nests three levels deep. Every accessor only stores or returns a value, with no checks.
 */
package com.velvivio.lbpet.base.bean;

import java.util.List;

/**
 * 购买记录分页
 */
public class BuyOrderListBean {
    /**
     * The list is stored by reference and is null until set; null and an empty list are both
     * possible and are not treated differently here.
     */
    private List<ContentBean> content;
    /**
     * Nothing ties total to content.size(). For example, a total of 25 with 10 entries in content
     * is kept as given.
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
     * A static nested class, so records can be built or parsed on their own without an outer
     * BuyOrderListBean.
     */
    public static class ContentBean {
        /**
         * The code text and its integer status are separate fields; setting one leaves the other
         * unchanged.
         */
        private String cardRedeemCode;
        private int cardRedeemCodeStatus;
        private int distributionMode;
        /**
         * The ids are longs that read 0 until set, so an unset id cannot be told apart from 0.
         */
        private long id;
        private long insuranceProductId;
        private String orderNo;
        private long productId;
        private String productName;
        private String productPic;
        /**
         * Amounts are doubles stored as given. This class does no rounding or formatting, and
         * productPrice and realAmount are kept apart, so neither is computed from the other.
         */
        private double productPrice;
        /**
         * Flags and statuses are integer codes that this class does not interpret.
         */
        private int productRefundFlag;
        private int productStatus;
        /**
         * The text is held next to productStatus, and the two are set separately, so nothing here
         * keeps them matching.
         */
        private String productStatusCopywriting;
        private String productTitle;
        /**
         * The quantity is an int that reads 0 until set, with no lower bound enforced.
         */
        private int productTotal;
        private int productType;
        /**
         * The nested list is null until set, like the outer content list.
         */
        private List<ProductUpgrade> productUpgradeList;
        private double realAmount;
        private int status;

        public String getCardRedeemCode() {
            return cardRedeemCode;
        }

        public void setCardRedeemCode(String cardRedeemCode) {
            this.cardRedeemCode = cardRedeemCode;
        }

        public int getCardRedeemCodeStatus() {
            return cardRedeemCodeStatus;
        }

        public void setCardRedeemCodeStatus(int cardRedeemCodeStatus) {
            this.cardRedeemCodeStatus = cardRedeemCodeStatus;
        }

        public int getDistributionMode() {
            return distributionMode;
        }

        public void setDistributionMode(int distributionMode) {
            this.distributionMode = distributionMode;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getInsuranceProductId() {
            return insuranceProductId;
        }

        public void setInsuranceProductId(long insuranceProductId) {
            this.insuranceProductId = insuranceProductId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public long getProductId() {
            return productId;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductPic() {
            return productPic;
        }

        public void setProductPic(String productPic) {
            this.productPic = productPic;
        }

        public double getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(double productPrice) {
            this.productPrice = productPrice;
        }

        public int getProductRefundFlag() {
            return productRefundFlag;
        }

        public void setProductRefundFlag(int productRefundFlag) {
            this.productRefundFlag = productRefundFlag;
        }

        public int getProductStatus() {
            return productStatus;
        }

        public void setProductStatus(int productStatus) {
            this.productStatus = productStatus;
        }

        public String getProductStatusCopywriting() {
            return productStatusCopywriting;
        }

        public void setProductStatusCopywriting(String productStatusCopywriting) {
            this.productStatusCopywriting = productStatusCopywriting;
        }

        public String getProductTitle() {
            return productTitle;
        }

        public void setProductTitle(String productTitle) {
            this.productTitle = productTitle;
        }

        public int getProductTotal() {
            return productTotal;
        }

        public void setProductTotal(int productTotal) {
            this.productTotal = productTotal;
        }

        public int getProductType() {
            return productType;
        }

        public void setProductType(int productType) {
            this.productType = productType;
        }

        /**
         * Returns the stored list itself rather than a copy, so changes through it affect this
         * record.
         */
        public List<ProductUpgrade> getProductUpgradeList() {
            return productUpgradeList;
        }

        public void setProductUpgradeList(List<ProductUpgrade> productUpgradeList) {
            this.productUpgradeList = productUpgradeList;
        }

        public double getRealAmount() {
            return realAmount;
        }

        public void setRealAmount(double realAmount) {
            this.realAmount = realAmount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * A static class nested inside ContentBean, named from outside as
         * BuyOrderListBean.ContentBean.ProductUpgrade.
         */
        public static class ProductUpgrade {
            private long id;
            private String name;
            /**
             * The description text is stored as given.
             */
            private String descrip;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDescrip() {
                return descrip;
            }

            /**
             * Like every setter in this file, it only assigns the field.
             */
            public void setDescrip(String descrip) {
                this.descrip = descrip;
            }
        }
    }
}
