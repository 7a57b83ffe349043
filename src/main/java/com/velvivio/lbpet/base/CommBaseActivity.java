/*
 * Base activity that wires swipe-back and status bar styling into every screen and runs a fixed
 * setup sequence. onCreate requests the window feature and styles the bar before super.onCreate,
 * sets the layout from getLayoutId, then calls onShow and initData, so views exist before any data
 * step runs. It also offers an optional RetryView for loading, error and empty states. A single
 * reusable loading dialog is provided as well, and onDestroy dismisses it.
 */
package com.velvivio.lbpet.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.gyf.immersionbar.ImmersionBar;
import com.velvivio.lbpet.base.swipebacklayout.SwipeBackActivity;
import com.velvivio.lbpet.base.swipebacklayout.SwipeBackLayout;
import com.velvivio.zcj_common_libs.common.callback.StatusCallback;
import com.velvivio.zcj_common_libs.widgets.LoadingDialog2;
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView;
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback;

public abstract class CommBaseActivity extends SwipeBackActivity implements StatusCallback {
    /**
     * Null until setRetryView is called.
     */
    protected RetryView retryView;

    public SwipeBackLayout swipeBackLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestFeature has to come before content is set, so it runs ahead of super.onCreate;
        // initImmersionBar is a hook subclasses can override to change the bar style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            initImmersionBar();
        }
        super.onCreate(savedInstanceState);
        setGestureEnabled(true);
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(1);
        swipeBackLayout.setEdgeSize(200);

        // getLayoutId returns 0 here, so subclasses supply their layout by overriding it.
        setContentView(getLayoutId());
        // onShow runs before initData, so view setup is finished before any data step.
        onShow();
        initData();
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

    protected void setStatusBarEnabled(boolean enabled) {
        ImmersionBar.with(this).statusBarDarkFont(enabled, 0.2F).init();
    }

    protected void initImmersionBar() {
        setStatusBarEnabled(true);
    }

    // 标题栏避开状态栏
    protected void initTitleBar(View titleBar) {
        ImmersionBar.with(this).titleBar(titleBar).init();
    }


    public void setRetryView(Object retry) {
        // Every view the RetryView binds gets a click listener that calls onRetry, so a subclass
        // overrides onRetry to reload.
        retryView = RetryView.create(retry, new RetryViewCallback() {
            @Override
            public void onBindView(View v) {
                super.onBindView(v);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetry();
                    }
                });
            }

            @Override
            public int getLoadingLayoutId() {
                return R.layout.base_loading;
            }

            @Override
            public int getErrorLayoutId() {
                return R.layout.base_error_retry;
            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.base_empty;
            }
        });
    }

    private LoadingDialog2 progressDialog;

    protected void onRetry() {
    }

    protected void showProgressDialog() {
        try {
            // The dialog is created once and afterwards only shown again if hidden. Any exception
            // while showing is printed and swallowed, so the caller carries on.
            if (progressDialog == null) {
                progressDialog = LoadingDialog2.showLoading(this, R.style.progress_dialog, R.layout.dialog, R.id.pb_load_img, R.id.id_tv_loadingmsg, null);
            } else {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dismissProgressDialog() {
        // Only a showing dialog is dismissed and dropped, so the next show builds a new one. A
        // dialog that is already hidden keeps its reference and is reshown by showProgressDialog.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog = null;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        dismissProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void hideKeyboard() {
        // peekDecorView returns null while the window has no decor view yet, and then there is
        // nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int statusBarHeight1 = 0;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Stays 0 when the system dimen is not found.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight1 = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight1;
    }
}
