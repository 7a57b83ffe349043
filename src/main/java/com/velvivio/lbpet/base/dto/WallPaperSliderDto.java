/*
 * Carries a single picture string, pic1, for one slide; it stays null until set.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 壁纸详情轮播
 */
public class WallPaperSliderDto {
    private String pic1;

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }
}
