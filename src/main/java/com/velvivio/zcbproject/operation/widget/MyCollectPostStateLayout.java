/*
 * Fills itself with a layout that holds a status hint and a cancel icon, then gives itself a gray
 * rounded background. Callers reach the icon through getCancelIV to attach their own handling.
 */
package com.velvivio.zcbproject.operation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivio.zcbproject.operation.R;

/**
 * 我的收藏帖子的状态布局
 */
public class MyCollectPostStateLayout extends FrameLayout {

    private TextView statusHint;
    private ImageView cancelIV;

    public MyCollectPostStateLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public MyCollectPostStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MyCollectPostStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's views as children, which the
        // findViewById lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.operation_layout_my_collect_post_state, this);
        statusHint = findViewById(R.id.tvStatusHint);
        cancelIV = findViewById(R.id.ivCancel);
        // This runs after the superclass constructor, so it replaces any background given in XML
        // attributes.
        setBackgroundResource(R.drawable.common_shape_bg_gray_round_my_post);
    }

    /**
     * No click handling is set here; the caller wires it.
     */
    public ImageView getCancelIV() {
        return cancelIV;
    }


}
