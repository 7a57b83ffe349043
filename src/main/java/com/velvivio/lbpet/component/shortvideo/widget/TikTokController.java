package com.velvivio.lbpet.component.shortvideo.widget;

import android.content.Context;
import android.view.MotionEvent;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * Controller of the full-screen pager videos. It has no views of its own: the page's TikTokView,
 * added as a private component, shows the play state and takes the taps, so a tap on the video
 * shows or hides nothing here.
 */
public class TikTokController extends BaseVideoController {

    public TikTokController(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
