/*
 * View that keeps the selected range as two fractions of the whole. It converts them to values for
 * the getters and the listener, and to pixels for drawing and hit-testing. A press on a handle
 * picks that handle and records the finger's offset. Moves then run through trackTouch, which
 * clamps the fraction and keeps the min_cut_time gap. The listener hears press and release, plus
 * each move when asked. The setters skip the gap and only keep min at or below max.
 */
package com.velvivio.lbpet.component.shortvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trim bar over the thumbnail strip: two handles select a range of [absoluteMinValue,
 * absoluteMaxValue] (milliseconds). The handles never come closer than min_cut_time; what lies
 * outside the range is shaded.
 */
public class RangeSeekBar extends View {

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, Thumb pressedThumb);
    }

    private final long absoluteMinValue;
    private final long absoluteMaxValue;
    // Selected range as fractions of the whole, 0..1.
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    private long min_cut_time;
    private boolean notifyWhileDragging;
    /**
     * Set by a press that lands on a handle and cleared on release or cancel; while it is null,
     * moves are ignored.
     */
    private Thumb pressedThumb;
    // Where on the pressed handle the finger went down, so the handle does not jump to it.
    private float touchOffset;
    private OnRangeSeekBarChangeListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbWidth;

    public RangeSeekBar(Context context, long absoluteMinValue, long absoluteMaxValue) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        density = context.getResources().getDisplayMetrics().density;
        thumbWidth = 12 * density;
        setFocusable(true);
    }

    public long getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public long getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMinValue(long value) {
        normalizedMinValue = Math.max(0d, Math.min(normalizedMaxValue, valueToNormalized(value)));
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        normalizedMaxValue = Math.min(1d, Math.max(normalizedMinValue, valueToNormalized(value)));
        invalidate();
    }

    /**
     * Shortest range the handles can select, in the bar's unit.
     */
    public void setMin_cut_time(long min_cut_time) {
        this.min_cut_time = min_cut_time;
    }

    /**
     * When true the listener hears every move, not only press and release.
     */
    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private long normalizedToValue(double normalized) {
        // Rounded to the nearest unit: over 0..15000, 1/3 gives 4999.95, which is returned as
        // 5000.
        return Math.round(absoluteMinValue + normalized * (absoluteMaxValue - absoluteMinValue));
    }

    private double valueToNormalized(long value) {
        // An empty span maps every value to 0 instead of dividing by zero.
        if (absoluteMaxValue == absoluteMinValue) {
            return 0d;
        }
        return (value - absoluteMinValue) / (double) (absoluteMaxValue - absoluteMinValue);
    }

    private double minGap() {
        if (absoluteMaxValue == absoluteMinValue) {
            return 0d;
        }
        // The gap as a fraction, capped at the whole bar: a min_cut_time of 3000 over 0..15000
        // gives 0.2.
        return Math.min(1d, min_cut_time / (double) (absoluteMaxValue - absoluteMinValue));
    }

    // The values run between the inner edges of the two handles.
    private float normalizedToScreen(double normalized) {
        // With a width of 312 px and a thumbWidth of 12 px, 0.5 maps to 12 + 0.5 × 288 = 156.
        return (float) (thumbWidth + normalized * (getWidth() - 2 * thumbWidth));
    }

    private double screenToNormalized(float x) {
        float usable = getWidth() - 2 * thumbWidth;
        // A bar no wider than its two handles reads every touch as 0. Otherwise the result is
        // clamped to 0..1, so touches beyond the handles pin the value at an end.
        if (usable <= 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (x - thumbWidth) / usable));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a width limit it takes 200dp; any height that is not exact becomes 62dp.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (200 * density) : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (62 * density);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        float line = 2 * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // The parts outside both handles are shaded in semi-transparent black.
        canvas.drawRect(0, 0, minX - thumbWidth, getHeight(), paint);
        canvas.drawRect(maxX + thumbWidth, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        // White lines along the top and bottom join the handles. The handles are drawn outside the
        // selected span: the min handle to the left of minX and the max handle to the right of
        // maxX.
        canvas.drawRect(minX, 0, maxX, line, paint);
        canvas.drawRect(minX, getHeight() - line, maxX, getHeight(), paint);
        canvas.drawRect(minX - thumbWidth, 0, minX, getHeight(), paint);
        canvas.drawRect(maxX, 0, maxX + thumbWidth, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(x);
                if (pressedThumb == null) {
                    // A press off both handles goes to the default View handling; later events of
                    // that gesture come here only if that handling claims it.
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The offset is measured from the handle's inner edge, which is where the value
                // sits; subtracting it on each move keeps the handle under the finger without a
                // jump.
                touchOffset = x - normalizedToScreen(pressedThumb == Thumb.MIN ? normalizedMinValue : normalizedMaxValue);
                notifyChanged(MotionEvent.ACTION_DOWN);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouch(x - touchOffset);
                    if (notifyWhileDragging) {
                        notifyChanged(MotionEvent.ACTION_MOVE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    trackTouch(x - touchOffset);
                    setPressed(false);
                    notifyChanged(MotionEvent.ACTION_UP);
                    // Cleared only after the listener runs, because notifyChanged reads it to
                    // report which handle moved.
                    pressedThumb = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel keeps whatever position the drag reached and tells the listener
                // nothing.
                setPressed(false);
                pressedThumb = null;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The handle whose touch area (the handle and as much again around it) holds x; the nearer
     * one when both do.
     */
    private Thumb thumbAt(float x) {
        float minCenter = normalizedToScreen(normalizedMinValue) - thumbWidth / 2;
        float maxCenter = normalizedToScreen(normalizedMaxValue) + thumbWidth / 2;
        float minDistance = Math.abs(x - minCenter);
        float maxDistance = Math.abs(x - maxCenter);
        if (minDistance > thumbWidth * 1.5f && maxDistance > thumbWidth * 1.5f) {
            return null;
        }
        // Ties go to MAX, so when the handles meet, a press exactly between them moves the max
        // handle.
        return minDistance < maxDistance ? Thumb.MIN : Thumb.MAX;
    }

    private void trackTouch(float x) {
        double normalized = screenToNormalized(x);
        if (pressedThumb == Thumb.MIN) {
            // The min fraction stays within 0..max minus gap: with max at 0.5 and a gap of 0.2, a
            // drag to 0.4 stops at 0.3.
            normalizedMinValue = Math.max(0d, Math.min(normalized, normalizedMaxValue - minGap()));
        } else if (pressedThumb == Thumb.MAX) {
            // Likewise, the max stays within min plus gap..1; when min plus gap passes 1, the max
            // is held at 1 and the gap shrinks.
            normalizedMaxValue = Math.min(1d, Math.max(normalized, normalizedMinValue + minGap()));
        }
        invalidate();
    }

    private void notifyChanged(int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), action,
                    pressedThumb == Thumb.MIN, pressedThumb);
        }
    }
}
