/*
 * Plain data holder for one BLE operation. create returns an empty command, and the caller fills
 * its public fields: target service and characteristic, operation type, payload, delay and tag.
 */
package com.velvivio.lbpet.component.bluetooth;

import java.util.Arrays;
import java.util.UUID;

/**
 * 一条BLE指令：由BleConnection排队执行，结果通过CommandCallback返回
 */
public class BleCommand {

    public enum CommandType {
        READ, WRITE, WRITE_NO_RESPONSE, ENABLE_NOTIFY, DISABLE_NOTIFY
    }

    public interface CommandCallback {
        void onSuccess(BleConnection manager, BleCommand command, Object result);

        void onError(BleConnection manager, BleCommand command, String errorMessage);

        /**
         * @return true 表示继续等待
         */
        boolean onTimeout(BleConnection manager, BleCommand command);
    }

    public UUID serviceUuid;
    public UUID characteristicUuid;
    public CommandType type;
    /**
     * Boxed, so a command can carry no code at all.
     */
    public Integer code;
    public byte[] data;
    /**
     * Stays 0 unless the caller sets it.
     */
    public int delayMs;
    public Object tag;

    public static BleCommand create() {
        return new BleCommand();
    }

    @Override
    public String toString() {
        // A null data array prints as null.
        return "BleCommand{type=" + type + ", code=" + code + ", service=" + serviceUuid
                + ", characteristic=" + characteristicUuid + ", data=" + Arrays.toString(data) + "}";
    }
}
