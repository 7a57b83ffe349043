/*
 * Base for dialogs bound to an Activity. onCreate sets the content view, then runs empty hooks in
 * a fixed order for subclasses to fill: window, views, data, listeners, clicks, post-init. The
 * title, message and button setters only store values and listeners in protected fields;
 * subclasses apply them in their hooks.
 */
package com.velvivio.zcj_common_libs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

/**
 * 对话框基类：onCreate 中加载 getLayoutId 布局，然后依次调用各初始化方法，子类按需重写。
 */
public abstract class BaseDialog extends Dialog {
    protected Activity mActivity;

    /**
     * Not assigned in this class; subclasses must set them before use.
     */
    protected Button yesButton;
    protected Button noButton;

    protected String title;
    protected String message;
    protected String yesText;
    protected String noText;

    protected OnYesClickListener onYesClickListener;
    protected OnNoClickListener onNoClickListener;

    public BaseDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set before the hooks so findViewById works inside them.
        setContentView(getLayoutId());
        initWindow();
        initView();
        initViews();
        initData();
        initListener();
        bindClicks();
        onPostInit();
    }

    // 布局
    protected int getLayoutId() {
        // Subclasses may override either method; if neither is overridden, the id is 0.
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    // 窗口设置
    protected void initWindow() {
    }

    // 查找控件
    protected void initView() {
    }

    /**
     * Runs right after initView, so either one can find views.
     */
    protected void initViews() {
    }

    // 填充数据
    protected void initData() {
    }

    // 设置监听
    protected void initListener() {
    }

    /**
     * Runs after initListener and before onPostInit.
     */
    protected void bindClicks() {
    }

    // 初始化完成
    protected void onPostInit() {
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only stores the text, keeping null as null; the dialog's window title is not set.
        this.title = title == null ? null : title.toString();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setYesButton(String yesText) {
        this.yesText = yesText;
    }

    /**
     * The overloads with a listener set the text and listener together; the ones without leave the
     * listener unchanged.
     */
    public void setYesButton(String yesText, OnYesClickListener listener) {
        this.yesText = yesText;
        this.onYesClickListener = listener;
    }

    public void setNoButton(String noText) {
        this.noText = noText;
    }

    public void setNoButton(String noText, OnNoClickListener listener) {
        this.noText = noText;
        this.onNoClickListener = listener;
    }

    public void setYesOnclickListener(OnYesClickListener listener) {
        this.onYesClickListener = listener;
    }

    public void setNoOnclickListener(OnNoClickListener listener) {
        this.onNoClickListener = listener;
    }

    // 点击时执行 action，异常只打印
    protected void bindClick(View view, ClickAction action) {
        // A null view is ignored, so optional buttons need no check.
        if (view == null) return;
        // Any Exception, checked ones included, is caught so that a failing action does not reach
        // the click dispatcher.
        view.setOnClickListener(v -> {
            try {
                action.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 隐藏软键盘
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Declares throws Exception so actions can call checked-exception code without their own try.
     */
    public interface ClickAction {
        void run() throws Exception;
    }

    public interface OnYesClickListener {
        void onYesClick();
    }

    public interface OnNoClickListener {
        void onNoClick();
    }

    public interface ActionCallback {
        void onAction();
    }
}
