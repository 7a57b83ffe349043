package com.velvivio.lbpet.base.dto;

/**
 * 美容项目
 */
public class BeautyServiceDto {
}
