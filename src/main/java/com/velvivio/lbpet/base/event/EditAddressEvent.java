/*
 * Wraps one UserAddressDto stored by reference, so later changes to that object show through
 * getDto.
 */
package com.velvivio.lbpet.base.event;

import com.velvivio.lbpet.base.dto.UserAddressDto;

/**
 * 收货地址已修改
 */
public class EditAddressEvent {
    private UserAddressDto dto;

    public EditAddressEvent(UserAddressDto dto) {
        this.dto = dto;
    }

    public UserAddressDto getDto() {
        return dto;
    }
}
