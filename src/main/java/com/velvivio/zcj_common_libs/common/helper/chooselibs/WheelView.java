/*
 * Draws a vertical wheel of adapter items and changes the selection by drag or tap. currentItem is
 * the selected index and offset is the live drag in pixels, which onDraw splits into whole rows
 * and a remainder. On release or cancel, onTouchEvent rounds the drag to rows, wraps or clamps the
 * index, resets offset and notifies the listener. itemHeight, derived from the text size, sets
 * both row spacing and measured height.
 */
package com.velvivio.zcj_common_libs.common.helper.chooselibs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择控件：竖直拖动换项，松手后停在最近的一项并回调选中位置。
 * The selected item is drawn in the middle with the label after it; VISIBLE_ITEMS rows show.
 */
public class WheelView extends View {
    /**
     * Measured height is 7 rows; onDraw paints 9 so that partly scrolled rows at the edges show
     * while dragging.
     */
    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private String label;
    private boolean cyclic = true;
    private boolean centerLabel = true;
    private int currentItem;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float itemHeight;
    private float downY;
    private float offset; // 拖动偏移（像素）

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFFA8A8A8);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        // Sets itemHeight before the first measure; 18sp at a scaled density of 3 gives 54px text
        // and 118.8px rows.
        setTextSize(18);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Re-clamps the kept index against the new item count.
        setCurrentItem(currentItem);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    // 只在选中项后显示单位
    public void setCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    public void setTextSize(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        textPaint.setTextSize(px);
        centerPaint.setTextSize(px);
        // Row height is 2.2 times the text size; requestLayout is needed because onMeasure derives
        // the height from it.
        itemHeight = px * 2.2f;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setSelectPosition(int position) {
        setCurrentItem(position);
    }

    // 超出范围时取最近的有效位置
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        // Clamps and never wraps: with 12 items, 15 becomes 11 and -3 becomes 0; with no adapter
        // or no items it is 0.
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemCount() == 0) return;
        int count = adapter.getItemCount();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        int shift = (int) (offset / itemHeight);
        float rest = offset - shift * itemHeight;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem - shift + i;
            if (cyclic) {
                // The double modulo keeps the result non-negative: -1 with 12 items becomes 11.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + rest;
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            Paint paint = center ? centerPaint : textPaint;
            String text = String.valueOf(adapter.getItem(index));
            if (label != null && (center || !centerLabel)) text = text + label;
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(text, x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        // Recoloured only for the divider lines, then set back to the text grey.
        textPaint.setColor(0xFFD5D5D5);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, textPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, textPaint);
        textPaint.setColor(0xFFA8A8A8);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no items lets touches pass to other views.
        if (adapter == null || adapter.getItemCount() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                offset = 0;
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int count = adapter.getItemCount();
                // Example: with 100px rows, a 160px downward drag rounds to 2 rows and selects
                // currentItem - 2.
                int index = currentItem - Math.round(offset / itemHeight);
                // A release within half a row of the press counts as a tap: tapping 210px below
                // the middle with 100px rows selects currentItem + 2.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) < itemHeight / 2) {
                    // 点击上下项：选中被点的那一项
                    index = currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                }
                index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
                offset = 0;
                currentItem = index;
                invalidate();
                // The listener runs on every release or cancel, even when the index did not
                // change.
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
