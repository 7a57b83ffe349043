/*
 * Carries one boolean fixed at construction, read back through isOutDistance.
 */
package com.velvivio.lbpet.base.event;

public class FenceOpenEvent {
    private boolean isOutDistance;

    public FenceOpenEvent(boolean isOut){
        this.isOutDistance = isOut;
    }

    public boolean isOutDistance() {
        return isOutDistance;
    }
}
