/*
 * Describes one product for listing and detail screens: name, pictures, merchant and city text,
 * price, status codes with display text, and an optional nested insurance product. The class
 * implements Serializable so the whole object can be written with Java serialization. Four fields,
 * isCity, insuranceProductId and the nested link and abandonPopTips, have getters but no setters
 * in this class.
 */
package com.velvivio.lbpet.base.bean;

import java.io.Serializable;

/**
 * 商品
 */
public class GoodListBean implements Serializable {
    private String cityName;
    private String descrip;
    private String detailUrl;
    private String icon;
    private long id;
    /**
     * May be null. Serializing this object with a non-null value works only because
     * InsuranceProductDTO is Serializable too; otherwise a NotSerializableException would be
     * thrown.
     */
    private InsuranceProductDTO insuranceProductDTO;
    private boolean isOnlinePay;
    private String merchantName;
    private String name;
    private String pic;
    /**
     * Held as a double, so sums or comparisons of prices can carry binary rounding error; for
     * example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double price;
    private int status;
    private String statusCopywriting;
    private int substitute;
    private int type;
    private boolean isCity;
    /**
     * A boxed Integer, so it stays null when no value was given, and unboxing a null into an int
     * throws NullPointerException.
     */
    private Integer insuranceProductId;

    /**
     * This is an is-style getter on a field that is also named isCity, so bean-style tools see a
     * property called city.
     */
    public boolean isCity() {
        return isCity;
    }

    public Integer getInsuranceProductId() {
        return insuranceProductId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public InsuranceProductDTO getInsuranceProductDTO() {
        return insuranceProductDTO;
    }

    public void setInsuranceProductDTO(InsuranceProductDTO insuranceProductDTO) {
        this.insuranceProductDTO = insuranceProductDTO;
    }

    /**
     * Named getIsOnlinePay rather than isOnlinePay, so bean-style tools see a property called
     * isOnlinePay.
     */
    public boolean getIsOnlinePay() {
        return isOnlinePay;
    }

    public void setIsOnlinePay(boolean isOnlinePay) {
        this.isOnlinePay = isOnlinePay;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusCopywriting() {
        return statusCopywriting;
    }

    public void setStatusCopywriting(String statusCopywriting) {
        this.statusCopywriting = statusCopywriting;
    }

    public int getSubstitute() {
        return substitute;
    }

    public void setSubstitute(int substitute) {
        this.substitute = substitute;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class InsuranceProductDTO implements Serializable {
        /**
         * A boxed Long, so it can be null, and getId returns it with no default.
         */
        private Long id;
        private String linkDescribe;
        private String link;
        private String abandonPopTips;

        public String getLink() {
            return link;
        }

        public String getAbandonPopTips() {
            return abandonPopTips;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getLinkDescribe() {
            return linkDescribe;
        }

        public void setLinkDescribe(String linkDescribe) {
            this.linkDescribe = linkDescribe;
        }
    }
}
