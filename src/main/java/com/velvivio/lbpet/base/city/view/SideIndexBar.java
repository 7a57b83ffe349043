/*
 * A vertical index strip that draws fixed labels in equal-height slots and maps touches to a slot.
 * A down or move event landing in a new slot shows that label on the optional overlay and calls
 * the listener once. Lifting or cancelling hides the overlay and resets the slot, so the next
 * touch reports again.
 */
package com.velvivio.lbpet.base.city.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvivio.lbpet.base.R;

/**
 * 城市列表右侧的字母索引条，触摸时显示浮层并回调当前索引
 */
public class SideIndexBar extends View {
    /**
     * There are 29 labels. "定位", "开通" and "#" match the sections produced by the city models.
     */
    private static final String[] INDEXES = {"定位", "开通", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int navigationBarHeight;
    /**
     * -1 means no slot is active, so the first touch always counts as a change.
     */
    private int currentIndex = -1;
    private TextView overlay;
    private OnIndexChangedListener onIndexChangedListener;

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.widget_text_gray));
        paint.setTextSize(context.getResources().getDimension(R.dimen.city_index_text_size));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * No labels are drawn in this much space at the bottom. The view redraws right away.
     */
    public void setNavigationBarHeight(int height) {
        this.navigationBarHeight = height;
        invalidate();
    }

    public SideIndexBar setOverlay(TextView overlay) {
        this.overlay = overlay;
        return this;
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.onIndexChangedListener = listener;
    }

    private float itemHeight() {
        // With height 580 and no navigation bar, each of the 29 slots is 20px. The max with 1
        // keeps the usable height positive before layout.
        return (float) Math.max(1, getHeight() - navigationBarHeight) / INDEXES.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < INDEXES.length; i++) {
            float baseline = itemHeight * i + itemHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(INDEXES[i], getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Touches outside the view are clamped. At y=590 with 20px slots the index is 29,
                // which is clamped to 28, the "#" label.
                int index = (int) (event.getY() / itemHeight());
                index = Math.max(0, Math.min(INDEXES.length - 1, index));
                if (index != currentIndex) {
                    currentIndex = index;
                    if (overlay != null) {
                        overlay.setVisibility(VISIBLE);
                        overlay.setText(INDEXES[index]);
                    }
                    if (onIndexChangedListener != null) {
                        onIndexChangedListener.onIndexChanged(INDEXES[index], index);
                    }
                }
                // Returning true on down keeps the following move and up events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentIndex = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(String index, int position);
    }
}
