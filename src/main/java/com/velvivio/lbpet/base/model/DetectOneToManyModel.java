/*
 * Request for a one-to-many nose-print search from a single image URL plus the int topN, which is
 * 0 until a caller sets it.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 鼻纹 1:N 识别
 */
public class DetectOneToManyModel extends BaseReq {
    private String imageUrl;
    private int topN;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getTopN() {
        return topN;
    }

    public void setTopN(int topN) {
        this.topN = topN;
    }
}
