/*
 * Holds the result of a redeem code payment: the card redeem code, an int order status, a status
 * text and a QR code url, with plain accessors.
 */
package com.velvivio.lbpet.base.bean;

/**
 * 兑换码支付结果
 */
public class RedeemcodePaySuccessBean {
    private String cardRedeemCode;
    /**
     * An int code with no values defined here. The text in productStatusCopywriting is stored
     * separately and is not derived from this code.
     */
    private int orderStatus;
    private String productStatusCopywriting;
    private String qrCodeUrl;

    public String getCardRedeemCode() {
        return cardRedeemCode;
    }

    public void setCardRedeemCode(String cardRedeemCode) {
        this.cardRedeemCode = cardRedeemCode;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getProductStatusCopywriting() {
        return productStatusCopywriting;
    }

    public void setProductStatusCopywriting(String productStatusCopywriting) {
        this.productStatusCopywriting = productStatusCopywriting;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }
}
