/*
 * Carries a boxed Long id, which may be null, and an int type.
 */
package com.velvivio.lbpet.base.event;

/**
 * 领取了活动券：活动id、发放类型
 */
public class ReceiveActivityCouponEvent {
    public Long id;
    public int type;

    public ReceiveActivityCouponEvent(Long id, int type) {
        this.id = id;
        this.type = type;
    }
}
