/*
 * Switches the homepage top bar between a transparent look and an opaque look, based on how far
 * the ViewPager sits from its starting position inside a CoordinatorLayout. Whenever the ViewPager
 * moves, onDependentViewChanged looks up the bar's views by id and restyles them. On its first
 * pass it records a baseline offset and a scroll range, which later passes compare against.
 */
package com.velvivio.zcbproject.operation.ui.me;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.velvivio.zcbproject.operation.R;

/**
 * The two color fields are filled only by the (Context, AttributeSet) constructor, which
 * CoordinatorLayout uses when the behavior is declared in a layout attribute.
 */
public class MyHomepageHeaderBehavior extends CoordinatorLayout.Behavior<View> {

    int opaqueColor;
    int transparentColor;
    private float scrollRange;
    private float initialOffset;

    public MyHomepageHeaderBehavior() {
    }

    public MyHomepageHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        opaqueColor = ContextCompat.getColor(context, R.color.my_color_white);
        transparentColor = ContextCompat.getColor(context, R.color.transparent);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only a ViewPager sibling triggers onDependentViewChanged for the attached view.
        return dependency instanceof ViewPager;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        LinearLayout header = parent.findViewById(R.id.llHeader);
        FrameLayout topBar = parent.findViewById(R.id.flTop);
        ImageView ivBack = parent.findViewById(R.id.iv_back);
        View vLine = parent.findViewById(R.id.vLine);
        ImageView ivTopAvator = parent.findViewById(R.id.ivTopAvator);
        TextView tvTopName = parent.findViewById(R.id.tvTopName);
        TextView tvTopFocus = parent.findViewById(R.id.tvTopFocus);
        float translationY = dependency.getY();
        // The baseline is taken while initialOffset is still 0, normally on the first call. If the
        // measured difference is itself 0, this block runs again on later calls.
        if (initialOffset == 0) {
            scrollRange = topBar.getHeight();
            initialOffset = dependency.getY() - header.getY();
        }
        //view在CoordinatorLayout滑动的距离
        float offset = translationY - initialOffset;
        offset = offset < 0 ? 0 : offset;
        //0≤multiplier≤1.
        float multiplier = offset >= scrollRange ? 1 : (offset / scrollRange);
        if (multiplier >= 1 ) {
            topBar.setBackgroundColor(transparentColor);//设置透明
            ivBack.setImageResource(R.mipmap.app_back_white);
            vLine.setVisibility(View.GONE);
            ivTopAvator.setVisibility(View.INVISIBLE);
            tvTopName.setVisibility(View.INVISIBLE);
            tvTopFocus.setVisibility(View.INVISIBLE);
        } else {
            topBar.setBackgroundColor(opaqueColor);//设置不透明
            ivBack.setImageResource(R.mipmap.nav_back_icon);
            vLine.setVisibility(View.VISIBLE);
            ivTopAvator.setVisibility(View.VISIBLE);
            tvTopName.setVisibility(View.VISIBLE);
            tvTopFocus.setVisibility(View.VISIBLE);
        }
        // Returning true tells CoordinatorLayout that the attached view's appearance changed.
        return true;
    }


}
