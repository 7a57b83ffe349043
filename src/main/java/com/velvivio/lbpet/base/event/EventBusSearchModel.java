/*
 * Holds one int position, 0 until setPos is called after the no-argument constructor.
 */
package com.velvivio.lbpet.base.event;

public class EventBusSearchModel {
    public EventBusSearchModel() {
        //空构造函数
    }

    private int Pos;

    public int getPos() {
        return Pos;
    }

    public void setPos(int pos) {
        Pos = pos;
    }
}
