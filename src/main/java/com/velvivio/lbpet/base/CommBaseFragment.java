/*
 * Base fragment that inflates getLayoutId and then runs the same view-then-data setup sequence as
 * CommBaseActivity, followed by afterViewCreated. Visibility, creation, destruction and
 * configuration callbacks are forwarded to a LazyFragmentHelper that holds this fragment as its
 * owner. onLazyLoad, the owner callback, switches the status bar to dark icons.
 */
package com.velvivio.lbpet.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.velvivio.zcj_common_libs.common.callback.StatusCallback;

public abstract class CommBaseFragment extends Fragment implements LazyFragmentOwner, StatusCallback {
    /**
     * Holds the lazy-load state and is fed this fragment's lifecycle and visibility events through
     * the overrides below.
     */
    private LazyFragmentHelper lazyHelper = new LazyFragmentHelper(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root's layout attributes are not applied against the container.
        // getLayoutId returns 0 here, so subclasses override it.
        View view = inflater.inflate(getLayoutId(), null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onShow, then initData, then afterViewCreated, so data steps see finished views and
        // afterViewCreated sees both.
        onShow();
        initData();
        afterViewCreated(savedInstanceState);
    }

    protected void afterViewCreated(Bundle savedInstanceState) {
    }

    /**
     * Subclasses name the view step onShow, initView or initViews. Unless onShow is overridden it
     * runs initView, initViews and then initListener.
     */
    @Override
    public void onShow() {
        initView();
        initViews();
        initListener();
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initListener() {
    }

    /**
     * The data step. Subclasses name it initData, loadData or onInitData; unless overridden it runs
     * onInitData and then loadData.
     */
    protected void initData() {
        onInitData();
        loadData();
    }

    protected void loadData() {
    }

    /**
     * The content layout.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onInitData() {
    }

    @Override
    public boolean isReadyToLoad() {
        // Reports false unless a subclass overrides it.
        return false;
    }

    protected void onDataLoaded(Object object) {
    }

    protected void setStatusBarEnabled(boolean enabled) {
        ImmersionBar.with(this).statusBarDarkFont(enabled, 0.2F).init();
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int statusBarHeight1 = 0;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight1 = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight1;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visible flag is passed to the helper's onHiddenChanged on every hint change.
        lazyHelper.onHiddenChanged(isVisibleToUser);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyHelper.onCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper's onDestroyView is driven from the fragment's onDestroy.
        lazyHelper.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden flag is passed to setUserVisible exactly as received.
        lazyHelper.setUserVisible(hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lazyHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLazyLoad() {
        // When the helper triggers the lazy load, the status bar switches to dark icons.
        setStatusBarEnabled(true);
    }
}
