/*
 * Event that holds one int share flag, set in the constructor and read back through getShareFlag
 * with no setter.
 */
package com.velvivio.zcj_common_libs.event;

/**
 * description: 分享成功的事件
 **/
public class ShareSuccessEvent {
    private int shareFlag;

    public ShareSuccessEvent(int shareFlag) {
        this.shareFlag = shareFlag;
    }

    public int getShareFlag() {
        return shareFlag;
    }
}
