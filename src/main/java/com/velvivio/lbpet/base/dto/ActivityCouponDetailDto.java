/*
 * Holds the detail of one activity together with the coupons attached to it, as a plain mutable
 * bean. Each field has a getter and a setter that store and return the value with no checks,
 * conversion or defaults beyond Java's own. Timestamps are kept as strings, and flags and counts
 * as primitives, so unset numbers read as 0 and an unset boolean reads as false. Coupons live in a
 * list of the nested CouponListBean type, which repeats the same bean pattern once per coupon. The
 * only behaviour beyond the accessors is toString, which prints every outer field.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * There is no explicit constructor, so instances come from the implicit no-argument one and are
 * filled through the setters. There is no equals or hashCode either, so two instances with
 * identical field values are still unequal.
 */
public class ActivityCouponDetailDto {

    /**
     * All time-like fields here are plain Strings, so no format is checked and no order between
     * startTime and endTime is enforced. Any text is stored as given, and comparing two times
     * needs parsing outside this class.
     */
    private String activityTime;
    private String applyCity;
    private String applyCityName;
    private String applyUser;
    private String backgroundRgb;
    private String buttonTitle;
    private String createTime;
    private String endTime;
    /**
     * The int fields issueType, openRule, openRuleCount and partakeCount default to 0, so a value
     * that was never set cannot be told apart from one set to 0. No range is enforced, so a call
     * such as setPartakeCount(-1) stores -1 unchanged.
     */
    private int issueType;
    private int openRule;
    private int openRuleCount;
    private int partakeCount;
    private String picTip;
    private String picTop;
    /**
     * A primitive boolean defaults to false. Its getter is named isReceive rather than getReceive,
     * which is the JavaBean form for boolean properties, so bean-based tools see a property called
     * receive.
     */
    private boolean receive;
    private String ruleExplain;
    private String shareContent;
    private String shareCover;
    private String sharePagePic;
    private String shareTitle;
    private String startTime;
    /**
     * status is a bare int with no named constants in this class. The default 0 is also an
     * ordinary value, so an unset status and a status of 0 look the same.
     */
    private int status;
    private String tenantId;
    private String title;
    private String updateTime;
    /**
     * id is declared after updateTime and before couponList, and toString follows this same
     * declaration order. A new field must be added to toString as well to appear in its output.
     */
    private String id;
    /**
     * couponList starts as null, not as an empty list, until setCouponList is called, so code that
     * iterates it must handle null.
     */
    private List<CouponListBean> couponList;

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getApplyCity() {
        return applyCity;
    }

    public void setApplyCity(String applyCity) {
        this.applyCity = applyCity;
    }

    public String getApplyCityName() {
        return applyCityName;
    }

    public void setApplyCityName(String applyCityName) {
        this.applyCityName = applyCityName;
    }

    public String getApplyUser() {
        return applyUser;
    }

    public void setApplyUser(String applyUser) {
        this.applyUser = applyUser;
    }

    public String getBackgroundRgb() {
        return backgroundRgb;
    }

    public void setBackgroundRgb(String backgroundRgb) {
        this.backgroundRgb = backgroundRgb;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getIssueType() {
        return issueType;
    }

    public void setIssueType(int issueType) {
        this.issueType = issueType;
    }

    public int getOpenRule() {
        return openRule;
    }

    public void setOpenRule(int openRule) {
        this.openRule = openRule;
    }

    public int getOpenRuleCount() {
        return openRuleCount;
    }

    public void setOpenRuleCount(int openRuleCount) {
        this.openRuleCount = openRuleCount;
    }

    public int getPartakeCount() {
        return partakeCount;
    }

    public void setPartakeCount(int partakeCount) {
        this.partakeCount = partakeCount;
    }

    public String getPicTip() {
        return picTip;
    }

    public void setPicTip(String picTip) {
        this.picTip = picTip;
    }

    public String getPicTop() {
        return picTop;
    }

    public void setPicTop(String picTop) {
        this.picTop = picTop;
    }

    public boolean isReceive() {
        return receive;
    }

    public void setReceive(boolean receive) {
        this.receive = receive;
    }

    public String getRuleExplain() {
        return ruleExplain;
    }

    public void setRuleExplain(String ruleExplain) {
        this.ruleExplain = ruleExplain;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareCover() {
        return shareCover;
    }

    public void setShareCover(String shareCover) {
        this.shareCover = shareCover;
    }

    public String getSharePagePic() {
        return sharePagePic;
    }

    public void setSharePagePic(String sharePagePic) {
        this.sharePagePic = sharePagePic;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored list reference itself, so adding or removing coupons through the returned
     * list also changes this object's list.
     */
    public List<CouponListBean> getCouponList() {
        return couponList;
    }

    /**
     * Keeps the passed list without copying it, so later changes the caller makes to that list
     * show up here. Passing null is accepted and simply clears the field.
     */
    public void setCouponList(List<CouponListBean> couponList) {
        this.couponList = couponList;
    }

    /**
     * The class is static nested, so it can be built on its own as new
     * ActivityCouponDetailDto.CouponListBean() without an outer instance. It holds one coupon's
     * values and has no toString of its own, so it prints in Object's default form: the class
     * name, @ and a hex hash code.
     */
    public static class CouponListBean {

        private String applyMch;
        private String applyProduct;
        private int applyProductType;
        private int couponType;
        /**
         * createTime, status, tenantId, title, ruleExplain, updateTime and id repeat names from
         * the outer class, but they are separate per-coupon fields. Setting one level never
         * changes the other.
         */
        private String createTime;
        /**
         * enableAmount is the only boxed number in either class, so it can be null where the int
         * fields cannot. Assigning a null getEnableAmount() result to a long throws
         * NullPointerException during unboxing.
         */
        private Long enableAmount;
        private String icon;
        private int quota;
        private String ruleExplain;
        private String serviceDescription;
        private int status;
        private int takeCount;
        private String tenantId;
        private String title;
        private String updateTime;
        private String usableDetail;
        private int usableType;
        private int used;
        /**
         * usedAmount is an int, usedAmountDiscount is a double and useAmountStr is a String.
         * Nothing in this class keeps them consistent, so setting one leaves the others exactly as
         * they were.
         */
        private int usedAmount;
        private double usedAmountDiscount;
        private int usedCount;
        /**
         * validDays sits beside validStartTime, validEndTime and validTime, but no code here
         * derives any of them from the others. Each is only stored as set, with validType also
         * unchecked against them.
         */
        private int validDays;
        private String validEndTime;
        private String validStartTime;
        private String validTime;
        private int validType;
        private int withSpecial;
        private String id;
        private String useAmountStr;

        public String getUseAmountStr() {
            return useAmountStr;
        }

        public void setUseAmountStr(String useAmountStr) {
            this.useAmountStr = useAmountStr;
        }

        public String getApplyMch() {
            return applyMch;
        }

        public void setApplyMch(String applyMch) {
            this.applyMch = applyMch;
        }

        public String getApplyProduct() {
            return applyProduct;
        }

        public void setApplyProduct(String applyProduct) {
            this.applyProduct = applyProduct;
        }

        public int getApplyProductType() {
            return applyProductType;
        }

        public void setApplyProductType(int applyProductType) {
            this.applyProductType = applyProductType;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public Long getEnableAmount() {
            return enableAmount;
        }

        public void setEnableAmount(Long enableAmount) {
            this.enableAmount = enableAmount;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getQuota() {
            return quota;
        }

        public void setQuota(int quota) {
            this.quota = quota;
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTakeCount() {
            return takeCount;
        }

        public void setTakeCount(int takeCount) {
            this.takeCount = takeCount;
        }

        public String getTenantId() {
            return tenantId;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getUsableDetail() {
            return usableDetail;
        }

        public void setUsableDetail(String usableDetail) {
            this.usableDetail = usableDetail;
        }

        public int getUsableType() {
            return usableType;
        }

        public void setUsableType(int usableType) {
            this.usableType = usableType;
        }

        public int getUsed() {
            return used;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        public int getUsedAmount() {
            return usedAmount;
        }

        public void setUsedAmount(int usedAmount) {
            this.usedAmount = usedAmount;
        }

        public double getUsedAmountDiscount() {
            return usedAmountDiscount;
        }

        public void setUsedAmountDiscount(double usedAmountDiscount) {
            this.usedAmountDiscount = usedAmountDiscount;
        }

        public int getUsedCount() {
            return usedCount;
        }

        public void setUsedCount(int usedCount) {
            this.usedCount = usedCount;
        }

        public int getValidDays() {
            return validDays;
        }

        public void setValidDays(int validDays) {
            this.validDays = validDays;
        }

        public String getValidEndTime() {
            return validEndTime;
        }

        public void setValidEndTime(String validEndTime) {
            this.validEndTime = validEndTime;
        }

        public String getValidStartTime() {
            return validStartTime;
        }

        public void setValidStartTime(String validStartTime) {
            this.validStartTime = validStartTime;
        }

        public String getValidTime() {
            return validTime;
        }

        public void setValidTime(String validTime) {
            this.validTime = validTime;
        }

        public int getValidType() {
            return validType;
        }

        public void setValidType(int validType) {
            this.validType = validType;
        }

        public int getWithSpecial() {
            return withSpecial;
        }

        public void setWithSpecial(int withSpecial) {
            this.withSpecial = withSpecial;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Prints all 27 outer fields in declaration order. String values are wrapped in single quotes,
     * while the ints and the boolean are not, and a null String appears as 'null' inside the
     * quotes. For example, title null and status 2 give "status=2" and "title='null'" in the
     * output. couponList goes through the list's own toString: with one coupon it shows [ then the
     * bean's default Object text then ], and when null it shows couponList=null.
     */
    @Override
    public String toString() {
        return "ActivityCouponDetailDto{" +
                "activityTime='" + activityTime + '\'' +
                ", applyCity='" + applyCity + '\'' +
                ", applyCityName='" + applyCityName + '\'' +
                ", applyUser='" + applyUser + '\'' +
                ", backgroundRgb='" + backgroundRgb + '\'' +
                ", buttonTitle='" + buttonTitle + '\'' +
                ", createTime='" + createTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", issueType=" + issueType +
                ", openRule=" + openRule +
                ", openRuleCount=" + openRuleCount +
                ", partakeCount=" + partakeCount +
                ", picTip='" + picTip + '\'' +
                ", picTop='" + picTop + '\'' +
                ", receive=" + receive +
                ", ruleExplain='" + ruleExplain + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", shareCover='" + shareCover + '\'' +
                ", sharePagePic='" + sharePagePic + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", startTime='" + startTime + '\'' +
                ", status=" + status +
                ", tenantId='" + tenantId + '\'' +
                ", title='" + title + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", id='" + id + '\'' +
                ", couponList=" + couponList +
                '}';
    }
}
