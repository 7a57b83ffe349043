/*
 * City record used for search results. It is Serializable, so it can travel in an Intent or
 * Bundle. It adds an open-city flag to the id, parent id, name and short name copied from
 * CityQueryResult.
 */
package com.velvivio.lbpet.base.dto;

import com.velvivio.lbpet.base.city.model.CityQueryResult;
import java.io.Serializable;

/**
 * 城市（含是否开通）
 */
public class AllCityListDto implements Serializable {
    private int id;
    /**
     * Defaults to false, and dataConvert never sets it.
     */
    private boolean isOpenCity;
    private String name;
    private int pid;
    private String shortname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getIsOpenCity() {
        return isOpenCity;
    }

    public void setIsOpenCity(boolean isOpenCity) {
        this.isOpenCity = isOpenCity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    /**
     * 城市查询结果转成 AllCityListDto，查询结果为空时返回空对象
     */
    public static AllCityListDto dataConvert(CityQueryResult city) {
        // A null city gives a dto with ids 0 and null strings rather than null, so callers must
        // treat id 0 as empty. Pinyin is never copied.
        AllCityListDto dto = new AllCityListDto();
        if (city != null) {
            dto.setId(city.getId());
            dto.setPid(city.getPid());
            dto.setName(city.getName());
            dto.setShortname(city.getShortname());
        }
        return dto;
    }
}
