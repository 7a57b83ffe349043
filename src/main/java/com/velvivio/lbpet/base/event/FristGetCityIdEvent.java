/*
 * Wraps one AllCityListDto reference given at construction; setDto can replace it later, and
 * nothing copies it.
 */
package com.velvivio.lbpet.base.event;

import com.velvivio.lbpet.base.dto.AllCityListDto;

/**
 * 获取城市信息
 *
 */

public class FristGetCityIdEvent {
    private AllCityListDto dto;

    public FristGetCityIdEvent(AllCityListDto dto){
        this.dto = dto;
    }

    public AllCityListDto getDto() {
        return dto;
    }

    public void setDto(AllCityListDto dto) {
        this.dto = dto;
    }
}
