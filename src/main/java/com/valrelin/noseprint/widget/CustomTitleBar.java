package com.valrelin.noseprint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrelin.noseprint.R;

/**
 * Title bar of the nose-print screens: a back arrow on the left and the title in the middle. The
 * back arrow stays hidden until showBackButton or init.
 */
public final class CustomTitleBar extends RelativeLayout {
    private ImageView ivBack;
    private TextView tvTitle;

    public CustomTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.noseprint_layout_title_bar, this, true);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
    }

    /**
     * Puts the bar in its default state: back arrow shown.
     */
    public void init() {
        showBackButton();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void showBackButton() {
        ivBack.setVisibility(View.VISIBLE);
    }

    public void setBack(View.OnClickListener listener) {
        ivBack.setOnClickListener(listener);
    }
}
