/*
 * Two public int fields set by the constructor and still writable afterwards.
 */
package com.velvivio.lbpet.base.event;

public class FocusEvent {

    public int type;
    public int count;

    public FocusEvent(int type,int count){
        this.type = type;
        this.count = count;
    }
}
