// Stand-in for the jfpull pull-to-refresh library (com.jfpull.pulltorefresh): Pullable, a content view that tells
// PullToRefreshLayout when it may be pulled down (at its top) or up (at its end).
package com.jfpull.pulltorefresh;

public interface Pullable {

    boolean canPullDown();

    boolean canPullUp();
}
