/*
 * Keeps one process-wide count of started activities, which the start and stop callbacks raise and
 * lower; the app counts as foreground while the count is above zero.
 */
package com.velvivio.lbpet.base.analytics;

/**
 * 应用运行状态（前台可见的页面数）
 */
public class AppStateHolder {
    private static final AppStateHolder instance = new AppStateHolder();
    private int startedActivities;

    public static AppStateHolder getInstance() {
        return instance;
    }

    public synchronized void onActivityStarted() {
        startedActivities++;
    }

    public synchronized void onActivityStopped() {
        // A stop with no matching start leaves the count at zero instead of taking it below zero.
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    public synchronized boolean isForeground() {
        return startedActivities > 0;
    }
}
