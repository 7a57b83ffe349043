/*
 * Carries a flower count from the constructor; the field is package-private, so same-package code
 * can change it.
 */
package com.velvivio.lbpet.base.event;

public class ExchangeGiftSuccessEvent {
    int flowerCount;

    public ExchangeGiftSuccessEvent(int flowerCount){
        this.flowerCount = flowerCount;
    }

    public int getFlowerCount() {
        return flowerCount;
    }
}
