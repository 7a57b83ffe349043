package com.velvivio.lbpet.component.shortvideo.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtils {

    /**
     * Takes the view out of its parent so it can be added elsewhere, e.g. one video view moved
     * from page to page. Does nothing for a null view or one without a parent.
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
