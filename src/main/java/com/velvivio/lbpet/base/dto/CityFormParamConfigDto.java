package com.velvivio.lbpet.base.dto;

/**
 * 城市表单参数配置
 */
public class CityFormParamConfigDto {
}
