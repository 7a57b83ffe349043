/*
 * Drives a collapsing title header from the vertical position of a ViewPagerFixed in the same
 * CoordinatorLayout. On each move, the pager's top offset below the child and indicator wrapper
 * becomes a progress value: 0 at the first recorded position and 1 when that offset reaches 0.
 * Progress shrinks the wrapper's side margins, grows and fades the header image, and blends the
 * child background and title text toward white and dark. It also swaps the back icon and wrapper
 * background at fixed thresholds.
 */
package com.velvivio.zcbproject.operation.ui.train;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcj_common_libs.utils.DensityUtils;
import com.velvivio.zcj_common_libs.utils.Logger;
import com.velvivio.zcj_common_libs.widgets.ViewPagerFixed;
import com.velvivio.zcj_common_libs.widgets.viewpager.ViewPagerIndicator;

/**
 * 监听 ViewPagerFixed 滑动，来改变标题头部滑动变化
 */
public class TrainDogMainTitleBehavior extends CoordinatorLayout.Behavior<View> {

    Drawable backgroundDrawable;

    private ArgbEvaluator colorEvaluator;

    private int whiteColor;
    private int transparentColor;
    private int darkTextColor;
    private int maxMargin;
    /**
     * Offset recorded on the first layout pass and used as the full range of the collapse; 0 means
     * not yet recorded.
     */
    private float startOffset;

    public TrainDogMainTitleBehavior() {
        super();
    }

    public TrainDogMainTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.colorEvaluator = new ArgbEvaluator();
        this.backgroundDrawable = context.getDrawable(R.mipmap.base_bg_menus);
        this.whiteColor = ContextCompat.getColor(context, R.color.my_color_white);
        this.transparentColor = ContextCompat.getColor(context, R.color.transparent);
        this.darkTextColor = ContextCompat.getColor(context, R.color.my_color_222222);

        // Largest side margin of the indicator wrapper, reached while the header is fully
        // expanded.
        this.maxMargin = (int) DensityUtils.dp2px(context, 12.0f);

    }


    /**
     * 如果这个函数返回false，即表示即使ViewB发生了变化，ViewA也不需要更新
     */
    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        Logger.log("==mira layoutDependsOn child:" + child + " dependency:" + dependency);
        return dependency instanceof ViewPagerFixed;// 返回true：依赖约束向这个Behavior布局；返回false：没约束
    }


    /**
     * 更新 child 的位置、大小等
     *
     * @return true: 更新效果
     */
    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        boolean dataChange = false;

        FrameLayout viewPagerWrapper = parent.findViewById(R.id.flIndicator);
        ViewPagerIndicator trainTab = parent.findViewById(R.id.trainTab);

        ImageView backImg = parent.findViewById(R.id.iv_back);
        ImageView ivHeader = parent.findViewById(R.id.ivHeader);
        TextView nickView = parent.findViewById(R.id.title_name);
        TextView tvTitle = parent.findViewById(R.id.tvTitle);

        // -- 初始化 默认值：
        if (this.startOffset == 0) {
            // A computed value of 0 is treated as unset and recomputed on the next call.
            this.startOffset = dependency.getY() - child.getHeight() - viewPagerWrapper.getHeight();
        }
        //这个时候滚动列表，获取滚动了多少高度：
        float dy = dependency.getY() - child.getHeight() - viewPagerWrapper.getHeight();
        float deltaY = 0;
        if (dy > 0) {
            deltaY = dy;
        }
        // Example: startOffset 300 and deltaY 150 give progress 0.5 and reverseProgress 0.5;
        // deltaY 0 gives progress 1, the fully collapsed state.
        float progress = (this.startOffset - deltaY) / this.startOffset;

        float reverseProgress = 1 - progress;

        //间隔缩减：
        int margin = (int) (this.maxMargin * reverseProgress);
        // The margin follows reverseProgress, so with maxMargin 36 px and reverseProgress 0.5 each
        // side gets 18.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewPagerWrapper.getLayoutParams();
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        viewPagerWrapper.setLayoutParams(layoutParams);

        {
            //背景改变

            if (reverseProgress <= 0.05) {
                // Within the last 5 percent of the collapse, the wrapper turns plain white instead
                // of showing the drawable.
                viewPagerWrapper.setBackgroundColor(this.whiteColor);
            } else {
                viewPagerWrapper.setBackground(backgroundDrawable);
            }

            //图片缩放：
            float scaleProgress = 0.4f * progress + 1.0f;

            // Scale runs from 1.0 at progress 0 to 1.4 at progress 1, while alpha follows
            // reverseProgress, so the image fades out as it grows.
            ivHeader.setScaleX(scaleProgress);
            ivHeader.setScaleY(scaleProgress);

            ivHeader.setAlpha(reverseProgress);

            // 透明渐变
            Integer currentColor = (Integer) colorEvaluator.evaluate(progress, transparentColor, whiteColor);
            // ArgbEvaluator blends by progress, so at 0.5 the bar is midway between transparent
            // and white, and the title text is midway to dark.
            child.setBackgroundColor(currentColor);
            Integer textColor = (Integer) colorEvaluator.evaluate(progress, transparentColor, darkTextColor);
            nickView.setTextColor(textColor);


            //区分title text
            if (reverseProgress <= 0.3) {
                // From 70 percent collapsed onward, the dark back icon is used and the blended
                // colours are overwritten with a solid white background and dark text.
                backImg.setImageResource(R.mipmap.nav_back_icon);
                child.setBackgroundColor(this.whiteColor);
                nickView.setTextColor(this.darkTextColor);

            } else {
                backImg.setImageResource(R.mipmap.app_back_white);
            }

            dataChange = true;

            Logger.log("== onDependentViewChanged dy:" + deltaY
                    + " flIndicatorHeigth:" + viewPagerWrapper.getHeight()
                    + " tvTitleY:" + tvTitle.getY()
                    + " childHeight:" + child.getHeight() + " dy:" + deltaY + "  progress:" + progress
                    + " deltaY:" + startOffset + " indicatorPercent:" + reverseProgress);
        }
        // Always true, since the margins, colours and scale are changed on each call.
        return dataChange;
    }


}
