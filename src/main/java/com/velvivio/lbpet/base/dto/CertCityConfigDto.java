package com.velvivio.lbpet.base.dto;

/**
 * 办证城市配置
 */
public class CertCityConfigDto {
}
