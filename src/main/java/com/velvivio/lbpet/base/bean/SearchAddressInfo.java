/*
 * One address search row, with public fields for the address name, a title and a chosen flag.
 */
package com.velvivio.lbpet.base.bean;

/**
 * 地址搜索结果项
 */
public class SearchAddressInfo {
    public String addressName;
    public boolean isChoose;
    public String title;
}
