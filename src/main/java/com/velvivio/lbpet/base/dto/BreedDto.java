package com.velvivio.lbpet.base.dto;

/**
 * 城市品种配置项
 */
public class BreedDto {
}
