/*
 * Carries one optional hot value. As a boxed Integer it stays null until set, unlike an int, which
 * would default to 0.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 请求头条分类参数
 */
public class AllTypeModel extends NoticeRequest {

    private Integer hot;

    public Integer getHot() {
        return hot;
    }

    public void setHot(Integer hot) {
        this.hot = hot;
    }
}
