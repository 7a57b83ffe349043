package com.velvivio.lbpet.component.bluetooth.protocol;

/**
 * Called synchronously from parse; anything it throws is caught and printed there.
 */
public interface DataListener {
    /**
     * 返回的结果
     *
     * @param bean 结果
     */
    void processData(ResultBean bean);
}
