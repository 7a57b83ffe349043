/*
 * Draws a 270-degree gauge made of a faint dashed full track, a dashed progress arc over it, and a
 * short dark marker at the progress end. setProgress clamps the input and stores the arc length in
 * sweepAngle. startAnimation grows sweepAngle from 0 to that value, and onDraw reads sweepAngle on
 * each redraw. Measurement sizes the view, onDraw fits the gauge into the largest centred square,
 * and detaching cancels any running animation.
 */
package com.velvivio.zcbproject.operation.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.velvivio.zcj_common_libs.utils.DensityUtils;

/**
 * 步数自定义View
 * <p>
 */

public class StepClockView extends View {

    /**
     * sweepAngle is in degrees, from 0 to 270, and is derived from current/total.
     */
    private int total, current, sweepAngle;
    private int measuredWidth;
    private int measuredHeight;
    private Paint progressPaint = new Paint(), backgroundPaint = new Paint();
    private Paint dashPaint = new Paint();

    public void setProgress(int total, int current) {
        // Clamping to total keeps the arc from passing 270 degrees.
        if (current >= total) {
            current = total;
        }
        this.current = current;
        this.total = total;
        // A running animation would otherwise keep overwriting the new sweepAngle.
        if (animator != null) {
            animator.cancel();
        }
        // For example, total 10000 and current 2500 give 675000 * 1.0 / 10000 = 67.5, truncated to
        // 67. With total 0, current is clamped to 0, and 0.0 / 0 is NaN, which casts to 0.
        sweepAngle = (int) (current * 270 * 1.0 / total);
        invalidate();
    }

    public StepClockView(Context context) {
        this(context, null);
    }

    public StepClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 对wrap_content做支持
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //测量
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These are kept in fields because onDraw uses them instead of getWidth/getHeight.
        measuredWidth = measureWidth(widthMeasureSpec);
        measuredHeight = measureHeight(heightMeasureSpec);

        //重新设置测量的宽高
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST ://wrap_content
            {
                // For wrap_content the size is 200 pixels, or less if the parent offers less; an
                // offer of 150 yields 150.
                specSize = Math.min(200, specSize);
                break;
            }
            case MeasureSpec.EXACTLY:
            // An exact size is kept as given. In UNSPECIFIED mode the given size is used too, and
            // that size can be 0.
            case MeasureSpec.UNSPECIFIED:
            {
                break;
            }
            default:specSize = 200;
        }

        return specSize;
    }

    /**
     * Uses the same rules as measureWidth, applied to height.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST ://wrap_content
            {
                specSize = Math.min(200, specSize);
                break;
            }
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
            {
                break;
            }
            default:specSize = 200;
        }

        return specSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All three paints are reconfigured on every draw, so any change to these values takes
        // effect on the next invalidate.
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(DensityUtils.dip2px(getContext(),15));//背景的宽度
        // The dashes are 8 pixels drawn, then 8 pixels skipped.
        backgroundPaint.setPathEffect(new DashPathEffect(new float[]{8,8}, 0));
        backgroundPaint.setColor(Color.parseColor("#33198FF0"));

        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(DensityUtils.dip2px(getContext(),15));// 外圈进度的宽度
        progressPaint.setPathEffect(new DashPathEffect(new float[]{8,8}, 0));
        progressPaint.setColor(Color.parseColor("#198FF0")); // 外圈颜色

        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(DensityUtils.dip2px(getContext(),10));// 内圈进度的宽度
        dashPaint.setColor(Color.parseColor("#222222")); // 内圈的颜色

        float startX = 0;
        float startY = 0;
        // Centres a square on the longer side. A 300x200 view gives startX = 50, so the gauge
        // occupies x 50..250. The subtraction and division are done in int before the result is
        // stored as a float.
        if (measuredHeight > measuredWidth) {
            startY = (measuredHeight - measuredWidth) / 2;
        } else {
            startX = (measuredWidth - measuredHeight) / 2;
        }

        //外圈进度
        float padding = DensityUtils.dip2px(getContext(),10);

        // 内圈
        float innerPadding = DensityUtils.dip2px(getContext(),7);
        // The inner rectangle is inset 7dp against the outer rectangle's 10dp, so the marker ring
        // sits 3dp further out. The marker is drawn as a 3-degree arc starting 2 degrees before
        // the progress end.
        RectF dashF = new RectF(startX + innerPadding, startY + innerPadding, measuredWidth - startX - innerPadding, measuredHeight - startY - innerPadding);

        // 外圈
        RectF rectF = new RectF(startX + padding, startY + padding, measuredWidth - startX - padding, measuredHeight - startY - padding);

        // 开始点的位置变成45°，路径=45+270+45=360°
        canvas.drawArc(rectF, 135, 270, false, backgroundPaint);
        // Angles run clockwise from 3 o'clock, so 135 starts at the lower left, and the full track
        // ends at 45, at the lower right, leaving the bottom quarter open.
        canvas.drawArc(rectF, 135, sweepAngle, false, progressPaint);

        // 内圈
        canvas.drawArc(dashF, 135 + sweepAngle - 2, 3, false, dashPaint);
    }

    /**
     * This is null until the first startAnimation and is cleared again on detach.
     */
    private ValueAnimator animator;

    /**
     * 开始动画
     */
    public void startAnimation() {
        // A previous animation can leave sweepAngle at an in-between value, so the target is
        // recomputed from current/total. On the first call, the value comes from setProgress.
        if (animator != null) {
            animator.cancel();
            sweepAngle = (int) (current * 270 * 1.0 / total);
        }
        // Zero progress has nothing to animate, so no animator is created.
        if (sweepAngle <= 0) return;
        animator = ValueAnimator.ofInt(0, sweepAngle);
        animator.setDuration(1500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The cast is guarded, so a non-Integer value skips the update.
                if (valueAnimator.getAnimatedValue() instanceof Integer) {
                    Integer value = (Integer) valueAnimator.getAnimatedValue();
                    sweepAngle = value;
                    // Schedules a redraw, which reads the new sweepAngle in onDraw.
                    postInvalidate();
                }

            }
        });

        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops further updates from touching a view that is no longer attached.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
