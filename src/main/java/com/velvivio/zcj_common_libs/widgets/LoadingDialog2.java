/*
 * Shows a loading dialog with a rotating spinner view and a message. Its theme, layout and view
 * ids live in static fields that showLoading sets before building a dialog. A started dialog
 * registers itself as the shared instance in onStart and clears it in onStop. A later showLoading
 * call with the same context and the same four ids reuses that dialog and only updates its text.
 * The spinner's rotation starts in show and onStart and is cancelled and reset in hide and onStop.
 */
package com.velvivio.zcj_common_libs.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading dialog that showLoading reuses while an instance for the same context and config is
 * started.
 */
public class LoadingDialog2 extends Dialog {

    /**
     * Static because the constructor reads them before any instance exists, so showLoading must
     * assign them first.
     */
    private static@LayoutRes
    int layoutResId;
    private static@StyleRes int themeResId;
    private static int spinnerViewId, messageViewId;
    /**
     * The dialog currently between onStart and onStop, or null.
     */
    private static LoadingDialog2 instance;
    private final List<Object> items;
    private final Context ownerContext;
    private RotateAnimation rotateAnimation;

    private LoadingDialog2(Context context, String message) {
        // themeResId and layoutResId here are the values showLoading just stored.
        super(context, themeResId);
        ownerContext = context;
        setContentView(layoutResId);
        items = new ArrayList<>();
        setupLoading(message);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so showLoading from the same screen reuses a visible
        // dialog instead of stacking another one.
        instance = this;
        //配置透明背景
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rotateAnimation.start();
    }

    @Override
    protected void onStop() {
        instance = null;
        super.onStop();
        rotateAnimation.cancel();
        rotateAnimation.reset();
    }

    @Override
    public void hide() {
        super.hide();
        rotateAnimation.cancel();
        rotateAnimation.reset();
    }

    public static LoadingDialog2 showLoading(
            Context context,
            int theme,
            int layoutResId,
            int spinnerViewId,
            int messageViewId,
            String message) {
        // Compared against the previous call's ids before they are overwritten below.
        boolean sameConfig = themeResId == theme
                && LoadingDialog2.layoutResId == layoutResId
                && LoadingDialog2.spinnerViewId == spinnerViewId
                && LoadingDialog2.messageViewId == messageViewId;
        themeResId = theme;
        LoadingDialog2.layoutResId = layoutResId;
        LoadingDialog2.spinnerViewId = spinnerViewId;
        LoadingDialog2.messageViewId = messageViewId;
        LoadingDialog2 dialog;
        // A new dialog is built when none is started, when the caller's context differs by
        // reference, or when any id changed.
        if (instance == null || instance.ownerContext != context || !sameConfig) {
            dialog = new LoadingDialog2(context, message);
            dialog.show();
        } else {
            // A reused instance has the same context, theme and layout; only the message changes.
            instance.show();
            TextView textView=instance.findViewById(messageViewId);
            // A null or empty message falls back to the default loading text, as in setupLoading.
            String showStr=message==null||message.equals("")?"数据加载中":message;
            textView.setText(showStr);
            dialog = instance;
        }
        return dialog;
    }

    private void setupLoading(String message) {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // Turns once about the view's center every 1500 ms, repeating without end at a constant
        // speed.
        rotateAnimation = new RotateAnimation(
                0f,
                360f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        //查找控件
        View spinnerView = findViewById(spinnerViewId);
        spinnerView.setAnimation(rotateAnimation);
        TextView messageView = findViewById(messageViewId);
        String showStr=message==null||message.equals("")?"数据加载中":message;
        messageView.setText(showStr);
    }

    @Override
    public void show() {
        super.show();
        // The animation is reattached and restarted on each show, since hide and onStop cancel and
        // reset it.
        View spinnerView = findViewById(spinnerViewId);
        spinnerView.setAnimation(rotateAnimation);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.start();
    }
}
