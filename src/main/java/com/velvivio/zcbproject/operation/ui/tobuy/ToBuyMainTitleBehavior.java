/*
 * Switches a top bar between two states based on how far a RecyclerView in the same
 * CoordinatorLayout has moved down from its first recorded position. Near that position the bar
 * shows a red gradient and a visible title row; further down it turns transparent and the title is
 * hidden.
 */
package com.velvivio.zcbproject.operation.ui.tobuy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcj_common_libs.utils.DensityUtils;

/**
 * 监听RecyclerView 滑动，来改变 TopBar滑动变化
 */
public class ToBuyMainTitleBehavior extends CoordinatorLayout.Behavior<View> {


  Drawable gradientBackground;

  private int transparentColor;
  float switchThreshold = 0;

  //下滑 动画的 起始 偏移量：
  private float initialOffset;

  private Context context;

  public ToBuyMainTitleBehavior() {
    super();
  }

  public ToBuyMainTitleBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // 15dp converted to pixels; up to this distance the gradient and title stay shown.
    switchThreshold = DensityUtils.dp2px(this.context, 15f);

    this.transparentColor = ContextCompat.getColor(context, R.color.transparent);
    this.gradientBackground = context.getDrawable(R.drawable.base_shape_red_gradient);
  }


  @Override
  public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
    return dependency instanceof RecyclerView;// 返回true：依赖约束向这个Behavior布局；返回false：没约束
  }


  @Override
  public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
    boolean dataChange = false;

    View llTopTitle = parent.findViewById(R.id.llTopTitle);
    View topBar = parent.findViewById(R.id.top_bar);


    // -- 初始化 默认值：
    if (initialOffset == 0) {
      // Captured on the first call as the list's top minus the child's height. A computed value of
      // 0 counts as unset and is taken again on the next call.
      initialOffset = dependency.getY() - child.getHeight();
    }
    //这个时候滚动列表，获取滚动了多少高度：
    float dy = dependency.getY() - initialOffset;
    float deltaY = 0;
    if (dy > 0) {
      // Movement above the start position is clamped to 0. Example: start 240 with the list now at
      // 250 gives 10; with a threshold of 45 px the gradient stays.
      deltaY = dy;
    }

    Log.d("mira", "-->onDependentViewChanged: dy:" + deltaY + "  deltaY:" + initialOffset);

    if (deltaY <= switchThreshold) {
      topBar.setBackground(gradientBackground);
      llTopTitle.setVisibility(View.VISIBLE);
    } else {
      topBar.setBackgroundColor(this.transparentColor);
      llTopTitle.setVisibility(View.INVISIBLE);

    }
    dataChange = true;
    // Always true, telling CoordinatorLayout the child was changed.
    return dataChange;
  }

}
