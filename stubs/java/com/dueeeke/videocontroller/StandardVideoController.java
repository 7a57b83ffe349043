// Stand-in for DKVideoPlayer's StandardVideoController (com.dueeeke.videocontroller, not served here): the
// plain controller; its components are the ones the caller adds.
package com.dueeeke.videocontroller;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class StandardVideoController extends BaseVideoController {
    public StandardVideoController(Context context) {
        super(context);
    }
}
