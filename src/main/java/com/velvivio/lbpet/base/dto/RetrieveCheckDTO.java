package com.velvivio.lbpet.base.dto;

/**
 * 找回校验结果
 */
public class RetrieveCheckDTO {
}
