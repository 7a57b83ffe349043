/*
 * with wraps an Activity, and each adapt call adds a global-layout listener on its decor view. The
 * listener recomputes content's height whenever the bottom of the visible window frame changes,
 * then requests a layout.
 */
package com.velvivio.lbpet.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 沉浸式状态栏下 adjustResize 不生效：软键盘弹出时按可见区域调整内容高度，
 * 使网页里的输入框不被键盘挡住
 */
public class ViewAdaptHelper {
    private final Activity activity;

    private ViewAdaptHelper(Activity activity) {
        this.activity = activity;
    }

    public static ViewAdaptHelper with(Activity activity) {
        return new ViewAdaptHelper(activity);
    }

    /**
     * content 的高度随可见区域变化，header（可为 null）占去的高度不算在内
     */
    public void adapt(final View content, final View header) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so the first non-zero frame bottom is always handled.
            private int lastVisibleHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.bottom;
                // Skipping an unchanged bottom also keeps the requestLayout below from redoing
                // this work on each layout pass it triggers.
                if (visibleHeight == lastVisibleHeight || visibleHeight <= 0) {
                    return;
                }
                lastVisibleHeight = visibleHeight;
                int screenHeight = root.getHeight();
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                if (lp == null) {
                    return;
                }
                // A visible area under 3/4 of the screen means the soft keyboard is up.
                if (screenHeight - visibleHeight > screenHeight / 4) {
                    // Example: a screen of 2000 and a frame bottom of 1200 differ by 800, which is
                    // over 500, so this branch runs; a bottom of 1900 differs by 100 and restores
                    // MATCH_PARENT.
                    int[] location = new int[2];
                    content.getLocationInWindow(location);
                    // When content sits at window y 0 and header is visible, header's height is
                    // taken as the top; otherwise content's own y is used. Example: top 300 and
                    // bottom 1200 give a height of 900.
                    int top = header != null && header.getVisibility() == View.VISIBLE && location[1] == 0
                            ? header.getHeight() : location[1];
                    lp.height = visibleHeight - top;
                } else {
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                content.requestLayout();
            }
        });
    }
}
