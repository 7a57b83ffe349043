/*
 * Switches the top title area between an image background and transparency as a sibling
 * RecyclerView scrolls inside a CoordinatorLayout. The first onDependentViewChanged call records
 * the list's starting Y, and each later call compares the list's current Y against it; a flag
 * makes the background change only when the list crosses that starting line.
 */
package com.velvivio.zcbproject.operation.ui.doctor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivio.zcbproject.operation.R;

public class ClassTitleTitleBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Set only by the two-argument constructor, which CoordinatorLayout uses when the behavior is
     * named in a layout attribute; it is needed to resolve the transparent colour.
     */
    private Context context;
    float initialY = 0;
    boolean firstLayout = true;
    /**
     * True while the title is transparent; it flips on each crossing of initialY, so each
     * background change is applied once per crossing rather than on every scroll frame.
     */
    boolean scrollingUp = true;

    public ClassTitleTitleBehavior() {
    }

    public ClassTitleTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Any RecyclerView sibling counts, and CoordinatorLayout then calls onDependentViewChanged
        // each time it moves.
        return dependency instanceof RecyclerView;
    }


    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        LinearLayout topLayout = parent.findViewById(R.id.llTop);
        FrameLayout rlTopLayout = parent.findViewById(R.id.rlTop);

        if (firstLayout) { //第一次布局时确定初始距离
            firstLayout = false;
            // The baseline is wherever the list sits on the first callback, even if it is already
            // scrolled at that moment.
            initialY = dependency.getY();
        }

        //依赖视图高于初始位置时显示标题背景，否则恢复透明
        if (initialY > dependency.getY()) {
            if (scrollingUp) {
                topLayout.setBackgroundResource(R.mipmap.ydm_base_bg_class_title_top);
            }
            scrollingUp = false;
        } else {

            if (!scrollingUp) {

                topLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
            }
            scrollingUp = true;
        }

        return true;
    }


}
