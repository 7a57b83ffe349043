/*
 * Mutable pair of two public ints; the no-argument constructor leaves both at zero.
 */
package com.velvivio.lbpet.component.bluetooth.bean;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public IntPair(){

    }
}
