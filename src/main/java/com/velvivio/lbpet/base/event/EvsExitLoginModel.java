/*
 * Empty marker type with no fields; only its class carries meaning to receivers.
 */
package com.velvivio.lbpet.base.event;

/**
 * 当用户推出登录时弹出登录界面
 *
 */

public class EvsExitLoginModel {
    public EvsExitLoginModel() {
        //空构造函数
    }
}
