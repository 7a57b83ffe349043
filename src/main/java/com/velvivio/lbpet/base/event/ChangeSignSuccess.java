/*
 * Carries the new signature string passed to the constructor; it is read-only after that.
 */
package com.velvivio.lbpet.base.event;

/**
 * 修改个性签名成功后的事件
 *
 */

public class ChangeSignSuccess {

    private String signature;

    public ChangeSignSuccess(String sign){
        signature = sign;
    }

    public String getSignature() {
        return signature;
    }
}
