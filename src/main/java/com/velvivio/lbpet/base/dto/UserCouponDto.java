/*
 * Models one page of a user's coupons: a list of ContentBean entries plus an int total. Each entry
 * holds its own id, a status and a redeem code in two forms. It also nests a CouponDetailDTOBean
 * with the coupon's type, amounts, validity and descriptive texts. Callers reach those details
 * through getCouponDetailDTO, which returns null when no detail was set, so every detail read
 * needs a null check first.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 用户优惠券分页
 */
public class UserCouponDto {
    /**
     * Null until set. total is kept apart and is not derived from this list's size, so the two can
     * disagree.
     */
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
     * One held coupon. Each entry has two ids, its own id here and the nested detail's id, and
     * they are separate values that must not be swapped when building requests.
     */
    public static class ContentBean {
        private CouponDetailDTOBean couponDetailDTO;
        /**
         * The redeem code appears in two fields, picRedeemCode and redeemCode. Nothing here keeps
         * them consistent, so updating one leaves the other as it was.
         */
        private String picRedeemCode;
        private String redeemCode;
        /**
         * An int status whose values are not defined in this class; a missing value reads 0.
         */
        private int status;
        private long id;

        public CouponDetailDTOBean getCouponDetailDTO() {
            return couponDetailDTO;
        }

        public void setCouponDetailDTO(CouponDetailDTOBean couponDetailDTO) {
            this.couponDetailDTO = couponDetailDTO;
        }

        public String getPicRedeemCode() {
            return picRedeemCode;
        }

        public void setPicRedeemCode(String picRedeemCode) {
            this.picRedeemCode = picRedeemCode;
        }

        public String getRedeemCode() {
            return redeemCode;
        }

        public void setRedeemCode(String redeemCode) {
            this.redeemCode = redeemCode;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * The coupon definition nested in each entry. As a static nested class it needs no outer
         * instance, so deserializers and callers can build it on its own.
         */
        public static class CouponDetailDTOBean {
            private long id;
            private String title;
            /**
             * couponType is an int and couponTypeText is a String, set separately, so the text
             * does not follow a change of type automatically.
             */
            private int couponType;
            /**
             * usedAmount and usedAmountDiscount are doubles that default to 0.0, while
             * useAmountStr holds text set on its own. The text is not derived from the numbers, so
             * changing an amount leaves it unchanged.
             */
            private double usedAmount;
            private double usedAmountDiscount;
            private String useAmountStr;
            /**
             * validTime is kept as a String, so no date parsing or range check happens here.
             */
            private String validTime;
            private String couponTypeText;
            /**
             * applyProduct, usableDetail, ruleExplain and serviceDescription are free text for
             * display; none of them is parsed or checked here.
             */
            private String applyProduct;
            private String usableDetail;
            private String ruleExplain;
            private String serviceDescription;
            // ids of the merchants the coupon applies to, as the merchant list request takes them
            private String applyMch;

            public String getApplyMch() {
                return applyMch;
            }

            public void setApplyMch(String applyMch) {
                this.applyMch = applyMch;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getCouponType() {
                return couponType;
            }

            public void setCouponType(int couponType) {
                this.couponType = couponType;
            }

            public double getUsedAmount() {
                return usedAmount;
            }

            public void setUsedAmount(double usedAmount) {
                this.usedAmount = usedAmount;
            }

            public double getUsedAmountDiscount() {
                return usedAmountDiscount;
            }

            public void setUsedAmountDiscount(double usedAmountDiscount) {
                this.usedAmountDiscount = usedAmountDiscount;
            }

            public String getUseAmountStr() {
                return useAmountStr;
            }

            public void setUseAmountStr(String useAmountStr) {
                this.useAmountStr = useAmountStr;
            }

            public String getValidTime() {
                return validTime;
            }

            public void setValidTime(String validTime) {
                this.validTime = validTime;
            }

            public String getCouponTypeText() {
                return couponTypeText;
            }

            public void setCouponTypeText(String couponTypeText) {
                this.couponTypeText = couponTypeText;
            }

            public String getApplyProduct() {
                return applyProduct;
            }

            public void setApplyProduct(String applyProduct) {
                this.applyProduct = applyProduct;
            }

            public String getUsableDetail() {
                return usableDetail;
            }

            public void setUsableDetail(String usableDetail) {
                this.usableDetail = usableDetail;
            }

            public String getRuleExplain() {
                return ruleExplain;
            }

            public void setRuleExplain(String ruleExplain) {
                this.ruleExplain = ruleExplain;
            }

            public String getServiceDescription() {
                return serviceDescription;
            }

            public void setServiceDescription(String serviceDescription) {
                this.serviceDescription = serviceDescription;
            }
        }
    }
}
