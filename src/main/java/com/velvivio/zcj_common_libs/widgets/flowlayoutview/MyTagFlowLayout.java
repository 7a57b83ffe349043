/*
 * Lays out children left to right in rows, wrapping to a new row when the next child plus its
 * margins would pass the width inside the padding. Each row is aligned left, centered or right
 * according to the gravity attribute. onMeasure and onLayout repeat the same wrapping: the first
 * sizes the view, the second fills the rows, rowHeights and rowWidths lists and places the
 * children. When showAll is false and limitLineEnabled is true, both stop after limitLine rows.
 * onLayout then reports through the listener whether any children were left out.
 */
package com.velvivio.zcj_common_libs.widgets.flowlayoutview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velvivio.zcj_common_libs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局
 */
public class MyTagFlowLayout extends ViewGroup {
    /**
     * Called on every onLayout pass with whether rows beyond the limit were dropped.
     */
    OnChangeListener overflowListener;

    protected List<List<View>> rows = new ArrayList<>();  //保存所有行的item
    protected List<Integer> rowHeights = new ArrayList<>();  //保存所有行的高度
    protected List<Integer> rowWidths = new ArrayList<>();  //保存所有行的宽度

    private int gravity = -1; //对齐方式，默认-1居左，0居中，1居右
    private int childCount = 0;

    /**
     * Rows counted by the last measure or layout pass. When the limit cuts rows off, it ends one
     * above limitLine, because it also counts the row that was not shown.
     */
    public int lineCount = 1;

    /**
     * Row being filled during onLayout; each finished row's list is kept in rows and a fresh list
     * is started.
     */
    private List<View> currentRow = new ArrayList<>();

    private boolean showAll = true;//为false时超过限制行数的内容不显示

    private int limitLine = 2; //最多显示的行数

    private boolean limitLineEnabled = true;

    public void setLimitLine(int count) {
        // Enables the limit, but it takes effect only while showAll is false.
        limitLineEnabled = true;
        this.limitLine = count;
        requestLayout();
        invalidate();
    }

    public MyTagFlowLayout(Context context) {
        this(context, null);
    }

    public MyTagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTagFlowLayout);
        gravity = a.getInt(R.styleable.MyTagFlowLayout_MyTagFlowLayout_gravity, gravity);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        lineCount = 1;
        childCount = getChildCount();
        int rowWidth = 0;  //每一行宽度
        int rowHeight = 0;  //每一行高度
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                // A gone child at the end still closes the open row, so that row's height counts.
                if (i == childCount - 1) {
                    width = Math.max(rowWidth, width);
                    height += rowHeight;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            // The cast relies on the generateLayoutParams overrides below, which give every child
            // MarginLayoutParams.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Example: with 300 px inside the padding and children 120, 120 and 100 px wide
            // including margins, the third gives 340 > 300. So the rows are 240 and 100, and the
            // measured content width is 240.
            if (rowWidth + childWidth > measureWidth - getPaddingLeft() - getPaddingRight()) {
                width = Math.max(width, rowWidth);
                height += rowHeight;
                lineCount++;
                // Stopping here keeps rows past limitLine out of the height; the earlier rows were
                // already added when they wrapped.
                if (limitLineEnabled && !showAll && lineCount > limitLine) {
                    break;
                }
                rowWidth = childWidth;
                rowHeight = childHeight;
            } else {
                rowWidth += childWidth;
                rowHeight = Math.max(rowHeight, childHeight);
            }
            // The last child closes the final row, which no wrap would otherwise add.
            if (i == childCount - 1) {
                width = Math.max(rowWidth, width);
                height += rowHeight;
            }
        }
        // Unless the spec is exact, padding is added to the content size; an exact spec is taken
        // as is.
        if (measureWidthMode != MeasureSpec.EXACTLY) {
            width += getPaddingLeft() + getPaddingRight();
        } else {
            width = measureWidth;
        }
        if (measureHeightMode != MeasureSpec.EXACTLY) {
            height += getPaddingTop() + getPaddingBottom();
        } else {
            height = measureHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();
        rowWidths.clear();
        currentRow.clear();
        // Width available to the rows; all wrapping and gravity offsets use it.
        int boderWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        lineCount = 1;
        childCount = getChildCount();
        int rowWidth = 0; //每一行已占位宽度
        int rowHeight = 0; //每一行高度
        boolean hasMoreChildRows = false;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {//如果item的状态不是gone
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth();  //每一个item的宽度
                int childHeight = child.getMeasuredHeight(); //每一个item的高度
                if (rowWidth + childWidth + lp.leftMargin + lp.rightMargin > boderWidth) {//换行
                    lineCount++;
                    // The row in progress stays in currentRow and is stored below as the last
                    // shown row, so at most limitLine rows are placed. The remaining children are
                    // not laid out in this pass.
                    if (limitLineEnabled && !showAll && lineCount > limitLine) {
                        hasMoreChildRows = true;
                        break;//如果行数超过限制 直接退出循环
                    }
                    rowHeights.add(rowHeight);           //添加行高
                    rows.add(currentRow);             //添加行viewList
                    rowWidths.add(rowWidth);         //添加行宽

                    rowHeight = childHeight + lp.topMargin + lp.bottomMargin;
                    rowWidth = 0;
                    currentRow = new ArrayList<>();
                }

                rowWidth += childWidth + lp.leftMargin + lp.rightMargin;
                rowHeight = Math.max(rowHeight, childHeight + lp.topMargin + lp.bottomMargin);
                currentRow.add(child);
            }
        }
        //通知是否有超出限制行数而未显示的item
        if (overflowListener != null) {
            overflowListener.onOverflow(hasMoreChildRows);
        }
        //存储最后一行的值
        rowHeights.add(rowHeight);
        rowWidths.add(rowWidth);
        rows.add(currentRow);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            currentRow = rows.get(i);
            rowHeight = rowHeights.get(i);
            rowWidth = rowWidths.get(i);

            switch (gravity) {
                case -1:
                    left = getPaddingLeft();
                    break;
                case 0:
                    // Example: 300 px available and a 240 px row give left = 30 plus the left
                    // padding; right alignment gives 60 plus the padding.
                    left = (boderWidth - rowWidth) / 2 + getPaddingLeft();
                    break;
                case 1:
                    left = boderWidth - rowWidth + getPaddingLeft();
                    break;
            }
            for (int j = 0; j < currentRow.size(); j++) {
                View child = currentRow.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                // A child wider than the row is clipped at the right edge, inside the right
                // padding and its right margin.
                if (rc + lp.rightMargin > getWidth() - getPaddingRight()) {
                    rc = getWidth() - getPaddingRight() - lp.rightMargin;
                }
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Rows stack by their tallest child, margins included.
            top += rowHeight;
            left = 0;
        }
    }

    /**
     * Inflated, default and converted params all become MarginLayoutParams, which onMeasure and
     * onLayout cast to.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }


    /**
     * 折叠改变回调
     */
    public interface OnChangeListener {
        void onOverflow(boolean isOverflow);
    }

    public void setOnChangeLisener(OnChangeListener overflowListener) {
        this.overflowListener = overflowListener;
    }
    /**
     * Unlike toggleShowAll, this does not request a layout, so the change shows on the next pass.
     */
    public void setShowAll(boolean isShowAll) {
        this.showAll = isShowAll;
    }

    public boolean isShowAll() {
        return showAll;
    }

    // 展开/收起超出限制行数的内容
    public void toggleShowAll() {
        // Flips between showing every row and capping at limitLine while the limit is enabled,
        // then remeasures.
        showAll = !showAll;
        requestLayout();
    }


}
