/*
 * Carries one decoded reply to a DataListener: the request code, a payload whose type depends on
 * that code, and a result code that both protocol parsers always set to 0.
 */
package com.velvivio.lbpet.component.bluetooth.protocol;

public class ResultBean {
    byte cmdCode;
    Object data;
    int resultCode;

    public ResultBean() {

    }

    public ResultBean(byte cmdCode, Object data, int resultCode) {
        this.cmdCode = cmdCode;
        this.data = data;
        this.resultCode = resultCode;
    }


    public byte getCmdCode() {
        return cmdCode;
    }

    public Object getData() {
        return data;
    }


    @Override
    public String toString() {
        return "ResultBean{" +
                "cmdCode=" + cmdCode +
                ", data=" + data +
                ", resultCode=" + resultCode +
                '}';
    }
}
