/*
 * Extends BaseReq with an inquiry id and a supplement text, each exposed through a getter and
 * setter.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

public class PhyContinueAskModel extends BaseReq {
    /**
     * An int, so an unset inquiry id reads 0.
     */
    private int inquiryId;
    private String supplementContent;

    public int getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(int inquiryId) {
        this.inquiryId = inquiryId;
    }

    public String getSupplementContent() {
        return supplementContent;
    }

    public void setSupplementContent(String supplementContent) {
        this.supplementContent = supplementContent;
    }
}
