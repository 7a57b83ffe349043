/*
 * Title bar view whose child views come from an inflated layout. Setters show, hide and wire those
 * views, while getters hand them out for direct changes. The back button gets its default action,
 * finishing the Activity found by unwrapping the Context, through init, setMode(4) and
 * getBackImageView; setBack replaces whatever listener it had.
 */
package com.velvivio.zcbproject.common.widgets.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvivio.lbpet.base.R;

/**
 * 通用标题栏：左侧返回键（及可选文字），中间标题，右侧文字按钮或图标，底部分割线。
 */
public class CustomTitleBar extends RelativeLayout {
    private ImageView backImageView;
    private TextView leftTextView;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView rightImageView;
    private View dividerView;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this view itself, so the ids below are found among its own children.
        LayoutInflater.from(context).inflate(R.layout.widget_custom_title_bar, this, true);
        backImageView = findViewById(R.id.ivTitleBarBack);
        leftTextView = findViewById(R.id.tvTitleBarLeft);
        titleView = findViewById(R.id.tvTitleBarTitle);
        rightTextView = findViewById(R.id.tvTitleBarRight);
        rightImageView = findViewById(R.id.ivTitleBarRight);
        dividerView = findViewById(R.id.vTitleBarDivider);
    }

    // 默认返回：关闭所在的 Activity
    public void init() {
        setBack(v -> {
            // The Activity is looked up when the tap happens, not when init runs; with no Activity
            // in the context chain, the tap does nothing.
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
        });
    }

    public void setBack(OnClickListener listener) {
        // Setting a listener always shows the back button, whatever the layout started with.
        backImageView.setVisibility(VISIBLE);
        backImageView.setOnClickListener(listener);
    }

    public void setBackImgRes(int resId) {
        // Goes through getBackImageView, so setting only an image also gives the button the
        // default finish action when it has no listener yet.
        getBackImageView().setImageResource(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        // Returns the text shown, also when it was set through getTitleView.
        return titleView.getText().toString();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setRightText(String text, OnClickListener listener) {
        rightTextView.setText(text);
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setOnClickListener(listener);
    }

    /**
     * Like setRightText, but keeps whatever click listener the right text already has.
     */
    public void setRightTextView(String text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(VISIBLE);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    // 模式 4：返回键关闭页面、标题，右侧不显示
    public void setMode(int mode) {
        // Any other mode value leaves the bar as it is.
        if (mode == 4) {
            init();
            setRightVisibility(GONE);
        }
    }

    public void setRightTextVility(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    public void setRightIcon(int resId, OnClickListener listener) {
        rightImageView.setImageResource(resId);
        rightImageView.setVisibility(VISIBLE);
        rightImageView.setOnClickListener(listener);
    }

    public void setRightImageViewVisility(int visibility) {
        rightImageView.setVisibility(visibility);
    }

    // 右侧文字与图标一起显示或隐藏
    public void setRightVisibility(int visibility) {
        rightTextView.setVisibility(visibility);
        rightImageView.setVisibility(visibility);
    }

    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    // 屏幕自设返回键的点击或图片时返回键也显示；只给图片时点击关闭页面，同 init()
    public ImageView getBackImageView() {
        // Once setBack has run, a listener is present, so a screen's own action is kept; a setBack
        // after this call replaces the default one.
        if (!backImageView.hasOnClickListeners()) init();
        return backImageView;
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    private static Activity findActivity(Context context) {
        // Walks the base-context chain until it reaches an Activity or a context that is not a
        // ContextWrapper; the latter gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
