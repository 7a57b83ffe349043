/*
 * Holds an address as public id and name string pairs for province, city, district, street and
 * community. The fields are read and written directly and start as null.
 */
package com.velvivio.lbpet.base.model;

/**
 * 地址
 */
public class AddressListModel {

    public String pId;
    public String province;
    public String cId;
    public String city;
    public String dId;
    public String district;
    public String sId;
    public String street;
    /**
     * sqId : 社区 id
     * sqStr : 社区名称
     */
    public String sqId;
    public String sqStr;
}
