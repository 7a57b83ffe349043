package com.velvivio.lbpet.component.bluetooth.protocol;

/**
 * 协议基础类
 */
public class ProtocolBase {

}
