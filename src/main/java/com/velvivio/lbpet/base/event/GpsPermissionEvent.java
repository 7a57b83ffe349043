/*
 * Carries one int status value in a public field set on construction.
 */
package com.velvivio.lbpet.base.event;

/**
 * 定位权限结果：0 已授权，1 被拒绝
 */
public class GpsPermissionEvent {
    public int status;

    public GpsPermissionEvent(int status) {
        this.status = status;
    }
}
