package com.velvivio.lbpet.base.dto;

/**
 * 问诊评价题
 */
public class InquiryEvaluateDto {
}
