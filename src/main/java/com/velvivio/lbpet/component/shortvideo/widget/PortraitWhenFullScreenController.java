/*
 * Standard video controller that asks for portrait orientation after every player-state change.
 */
package com.velvivio.lbpet.component.shortvideo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.dueeeke.videocontroller.StandardVideoController;

/**
 * Standard controller for portrait videos: going full screen keeps the screen in portrait.
 */
public class PortraitWhenFullScreenController extends StandardVideoController {

    public PortraitWhenFullScreenController(Context context) {
        super(context);
        setEnableOrientation(false);
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        // Runs after the standard handling, so portrait is the last orientation requested; a
        // context that is not itself an Activity leaves the orientation unchanged.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
