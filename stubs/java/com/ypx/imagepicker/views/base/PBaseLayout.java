// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): a view built from its own layout.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ypx.imagepicker.utils.PViewSizeUtils;

public abstract class PBaseLayout extends FrameLayout {
    public PBaseLayout(Context context) {
        this(context, null);
    }

    public PBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView(view);
    }

    protected abstract int getLayoutId();

    /** Called once the layout is in place; view is this layout. */
    protected abstract void initView(View view);

    protected int dp(float dp) {
        return PViewSizeUtils.dp(getContext(), dp);
    }
}
