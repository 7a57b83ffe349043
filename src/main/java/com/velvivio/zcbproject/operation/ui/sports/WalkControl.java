/*
 * Lets a bound client stop a walk and read its timing, whether the tag is lost, and the current
 * record.
 */
package com.velvivio.zcbproject.operation.ui.sports;

import com.velvivio.lbpet.base.model.WalkPetAddModel;

public interface WalkControl {
    void stopWalking();

    long getMotionMs();

    boolean isDogLost();

    WalkPetAddModel getWalkRecord();
}
