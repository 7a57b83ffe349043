package com.velvivio.lbpet.base.dto;

/**
 * 壁纸详情轮播
 */
public class WallPaperSliderDto {
}
