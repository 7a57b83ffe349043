/*
 * Mutable holder for one selected city record, set via setDto and read back via getDto.
 */
package com.velvivio.lbpet.base.event;

import com.velvivio.lbpet.base.dto.AllCityListDto;

public class NotifyAllCitySelectEvent {
    private AllCityListDto dto;

    public AllCityListDto getDto() {
        return dto;
    }

    public void setDto(AllCityListDto dto) {
        this.dto = dto;
    }
}
