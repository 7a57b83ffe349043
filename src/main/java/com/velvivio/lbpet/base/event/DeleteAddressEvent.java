/*
 * Carries the long id of one address, read-only after construction because it has no setter.
 */
package com.velvivio.lbpet.base.event;

/**
 * 收货地址已删除
 */
public class DeleteAddressEvent {
    private long id;

    public DeleteAddressEvent(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
