/*
 * Fires the owner fragment's onLazyLoad once its view is created, the fragment is visible to the
 * user and the owner is ready. Each lifecycle hook the fragment forwards re-checks these
 * conditions, and after onDestroyView the cleared fragment reference stops all dispatch.
 */
package com.velvivio.lbpet.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class LazyFragmentHelper {
    private boolean prepared;
    private LazyFragmentOwner owner;
    private Fragment fragment;

    public LazyFragmentHelper(Fragment fragment) {
        this.fragment = fragment;
        if (fragment instanceof LazyFragmentOwner) {
            owner = (LazyFragmentOwner) fragment;
        } else {
            // The fragment must implement LazyFragmentOwner, or construction fails.
            throw new IllegalArgumentException("Fragment请实现SimpleImmersionOwner接口");
        }
    }


    public void onHiddenChanged(boolean hide) {
        dispatchLazyLoad();
    }

    public void onCreated(Bundle savedInstanceState) {
        prepared = true;
        dispatchLazyLoad();
    }

    public void onDestroyView() {
        fragment = null;
        owner = null;
    }

    public void onConfigurationChanged(Configuration configuration) {
        dispatchLazyLoad();
    }

    public void setUserVisible(boolean hidden) {
        if (fragment != null)
            fragment.setUserVisibleHint(!hidden);
    }

    //分发懒加载事件
    private void dispatchLazyLoad() {
        // No flag is set after loading, so onLazyLoad runs again on each later hook while all
        // conditions hold, unless isReadyToLoad returns false.
        if (fragment != null && prepared && fragment.getUserVisibleHint() && owner.isReadyToLoad()) {
            owner.onLazyLoad();
        }
    }
}
