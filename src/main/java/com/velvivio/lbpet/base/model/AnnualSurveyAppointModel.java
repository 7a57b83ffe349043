package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 年检预约
 */
public class AnnualSurveyAppointModel extends NoticeRequest {
}
