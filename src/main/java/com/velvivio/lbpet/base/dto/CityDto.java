/*
 * Holds a city id and name in public fields that are read and written directly, and toString
 * prints both.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 城市dto
 */
public class CityDto {

    public int cityId;
    public String cityName;

    @Override
    public String toString() {
        return "CityDto{" +
                "cityId=" + cityId +
                ", cityName='" + cityName + '\'' +
                '}';
    }
}
