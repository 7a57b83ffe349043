/*
 * Callbacks a fragment implements to receive lazy-load events from LazyFragmentHelper.
 */
package com.velvivio.lbpet.base;

public interface LazyFragmentOwner {
    void onLazyLoad();
    boolean isReadyToLoad();
}
