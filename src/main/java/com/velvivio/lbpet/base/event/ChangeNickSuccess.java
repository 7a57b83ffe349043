/*
 * Carries the new nickname string passed to the constructor; there is no setter.
 */
package com.velvivio.lbpet.base.event;

/**
 * 修改昵称成功后的事件
 *
 */

public class ChangeNickSuccess {
    private String nickName;

    public ChangeNickSuccess(String name){
        nickName = name;
    }

    public String getNickName() {
        return nickName;
    }
}
