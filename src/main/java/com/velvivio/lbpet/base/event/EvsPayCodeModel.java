/*
 * Carries one int result code in a public field set on construction.
 */
package com.velvivio.lbpet.base.event;

/**
 * 支付结果码，0 为成功
 */
public class EvsPayCodeModel {
    public int code;

    public EvsPayCodeModel(int code) {
        this.code = code;
    }
}
