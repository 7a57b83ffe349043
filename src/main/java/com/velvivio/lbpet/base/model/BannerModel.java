/*
 * Carries a banner category number on top of NoticeRequest.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 广告位请求模型
 */

public class BannerModel extends NoticeRequest {
    /**
     * Package-private with a starting value of 1, so a new instance reports 1 until
     * setBannerCategory changes it.
     */
    int bannerCategory = 1;

    public int getBannerCategory() {
        return bannerCategory;
    }

    public void setBannerCategory(int bannerCategory) {
        this.bannerCategory = bannerCategory;
    }
}
