/*
 * Carries feedback text in public fields, with module starting at 2 rather than 0.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 添加意见反馈
 */
public class FeedbackAddModel extends NoticeRequest {
    public int module = 2;
    public String content;
}
