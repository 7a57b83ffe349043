/*
 * ViewPager whose swipe paging can be switched off. With noScroll set, both onTouchEvent and
 * onInterceptTouchEvent return false, so drags neither turn pages nor are taken from child views.
 * setCurrentItem still changes the page from code. Exceptions from the base interception are
 * caught, printed and treated as not intercepting.
 */
package com.velvivio.zcj_common_libs.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    /**
     * Defaults to false, so the pager behaves like a plain ViewPager until setNoScroll(true).
     */
    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any exception from the base interception is printed and ends in false, so the touch goes
        // on to the children.
        try {
            if (noScroll)
                return false;
            else
                return super.onInterceptTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Not affected by noScroll, so code can change pages while swiping is blocked.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
