package com.valrelin.noseprint.util;

import android.os.SystemClock;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ClickUtils {

    /**
     * Taps closer than this to the last accepted one are dropped.
     */
    private static final long MIN_CLICK_INTERVAL = 500L;

    /**
     * Guards against double taps: within MIN_CLICK_INTERVAL ms of an accepted tap, further taps on
     * the same view are ignored.
     */
    public static void setSafeClickListener(View view, final Function1<? super View, Unit> onClick) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime = -MIN_CLICK_INTERVAL;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClickTime < MIN_CLICK_INTERVAL) {
                    return;
                }
                lastClickTime = now;
                onClick.invoke(v);
            }
        });
    }
}
