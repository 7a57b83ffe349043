/*
 * Two public fields, read and written directly without any accessors.
 */
package com.velvivio.lbpet.base.dto;

public class MerchantConfigDto {
    public String appCode;
    public String value;//"value":"09:00"
}
