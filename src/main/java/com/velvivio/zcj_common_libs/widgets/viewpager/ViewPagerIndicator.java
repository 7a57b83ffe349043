/*
 * A horizontal tab strip of TextViews with a sliding underline, kept in step with an optional
 * ViewPager. setupTabs builds one clickable TextView per title, registers the page listener and
 * computes the tab and indicator widths, which onSizeChanged computes again. Page scrolling moves
 * the underline through indicatorOffset, and page selection restyles the tabs through
 * highlightTab. A tab click changes the pager page, moves the underline and notifies the
 * OnTabChangeListener. The underline is drawn after the children in dispatchDraw, so it sits above
 * the tab text.
 */
package com.velvivio.zcj_common_libs.widgets.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvivio.zcj_common_libs.R;

public class ViewPagerIndicator extends LinearLayout {

    private static final int DEFAULT_NORMAL_COLOR = 0xff333333;
    private static final int DEFAULT_SELECTED_COLOR = 0xffc8a66b;
    private static final float DEFAULT_TAB_TEXT_SIZE = 60f;
    private static final int DEFAULT_INDICATOR_COLOR = 0xffc8a66b;

    /**
     * The x translation of the underline, equal to tabWidth × (index + offset).
     */
    private float indicatorOffset;
    private int viewWidth;
    /**
     * A value of 0 or more than the tab width means the underline spans the whole tab;
     * updateTabWidth applies this.
     */
    private float indicatorWidth;
    private float indicatorHeight = 3;
    private Paint indicatorPaint;
    private ViewPager viewPager;
    private String[] titles;
    /**
     * The width used both for underline travel and for the underline's default width. It stays 0
     * until updateTabWidth has run with a size and a tab count.
     */
    private int tabWidth;
    private int tabCount;
    private boolean smoothScroll = false;
    private float tabTextSize = DEFAULT_TAB_TEXT_SIZE;
    private float selectedTextSize = DEFAULT_TAB_TEXT_SIZE;
    private int indicatorColor = DEFAULT_INDICATOR_COLOR;
    /**
     * indicatorStart is the left inset that centers the underline inside one tab.
     * indicatorPaddingBottom is also applied as bottom padding on each tab's text.
     */
    private float indicatorStart, indicatorPaddingBottom;
    private int normalTextColor = DEFAULT_NORMAL_COLOR;
    private int selectedTextColor = DEFAULT_SELECTED_COLOR;

    private OnTabChangeListener tabChangeListener;
    private int tabTextStyle = Typeface.NORMAL;
    /**
     * When positive, each tab gets this fixed width instead of an equal share of the view width.
     */
    private int itemWidth;
    private int spaceWidth;
    private boolean roundIndicator;
    /**
     * 0 means top, 1 center and 2 bottom.
     */
    private int tabTextGravity;

    /**
     * Shared by every pager attached through setupTabs, so it can be removed by identity when the
     * pager changes.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollIndicator(position, positionOffset);
        }


        @Override
        public void onPageSelected(int position) {
            // This restyles the tabs but does not call the tab change listener, which fires only
            // on clicks.
            highlightTab(selectedTextColor, position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attributes, the field defaults are kept.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
            readAttributes(array);
            array.recycle();
        }
        // The paint is built after the attributes are read, so the XML color, height and cap take
        // effect. Only the color can be changed later, through setIndicatorColor.
        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeWidth(indicatorHeight);
        if (roundIndicator) {
            indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    private void readAttributes(TypedArray array) {
        tabTextSize = array.getDimension(R.styleable.ViewPagerIndicator_tabTextSize, DEFAULT_TAB_TEXT_SIZE);
        selectedTextSize = array.getDimension(R.styleable.ViewPagerIndicator_selectedTextSize,
                tabTextSize);
        normalTextColor = array.getColor(R.styleable.ViewPagerIndicator_normalTextColor,
                DEFAULT_NORMAL_COLOR);
        selectedTextColor = array.getColor(R.styleable.ViewPagerIndicator_selectedTextColor, DEFAULT_SELECTED_COLOR);
        indicatorColor = array.getColor(R.styleable.ViewPagerIndicator_indicatorColor, DEFAULT_INDICATOR_COLOR);
        indicatorHeight = array.getDimension(R.styleable.ViewPagerIndicator_indicatorHeight, 3f);
        indicatorWidth = array
                .getDimension(R.styleable.ViewPagerIndicator_indicatorWidth, 0f);
        // The dimension is truncated to whole pixels even though the field is a float.
        indicatorPaddingBottom = (int) array.getDimension(R.styleable.ViewPagerIndicator_indicatorPaddingBottom, 0);
        tabTextStyle = array.getInt(R.styleable.ViewPagerIndicator_tabTextStyle, this.tabTextStyle);
        roundIndicator = array.getBoolean(R.styleable.ViewPagerIndicator_isRoundIndicator, false);
        itemWidth = array.getDimensionPixelSize(R.styleable.ViewPagerIndicator_itemWidth, 0);
        spaceWidth = array.getDimensionPixelSize(R.styleable.ViewPagerIndicator_spaceWidth, 0);
        tabTextGravity = array.getInt(R.styleable.ViewPagerIndicator_tabtextgravity, 1);
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.tabChangeListener = onTabChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        updateTabWidth();
    }

    private void updateTabWidth() {
        // Both the size and the tabs must be known. This method is called from onSizeChanged and
        // from setupTabs, so whichever happens second completes the computation.
        if (viewWidth <= 0 || tabCount == 0) {
            return;
        }
        if (itemWidth > 0) {
            tabWidth = itemWidth;
        } else {
            // For example, a width of 1080 with 3 tabs gives 360. An indicatorWidth of 120 then
            // gives indicatorStart = (360 - 120) / 2 = 120.
            tabWidth = viewWidth / tabCount;
        }
        if (tabWidth >= 0 && (indicatorWidth <= 0 || indicatorWidth > tabWidth)) {
            indicatorWidth = tabWidth;
        }
        indicatorStart = (tabWidth - indicatorWidth) / 2;
        if (indicatorStart < 0) {
            indicatorStart = 0;
        }
    }

    public void setupTabs(String[] titles, ViewPager viewPager) {
        this.titles = titles;
        // titles must not be null. Its length becomes the tab count used by highlightTab and for
        // sizing.
        this.tabCount = titles.length;
        if (this.viewPager != null) {
            // The listener is removed from the previous pager so repeated calls do not leave stale
            // pagers driving this strip.
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
        // Tabs are built before the widths are computed, although updateTabWidth depends only on
        // tabCount and the view width.
        buildTabs();
        updateTabWidth();
        invalidate();
    }

    /**
     * Changes one tab's text in place, e.g. to add a count.
     */
    public void setTabTitle(int position, String title) {
        ((TextView) getChildAt(position)).setText(title);
    }

    public void setTitles(String[] titles) {
        // Passing null detaches any pager. After that, clicks only move the underline, restyle the
        // tabs and notify the listener.
        setupTabs(titles, null);
    }

    public void setCurrentItem(int index) {
        // Only the strip changes; the pager, if any, is not moved.
        scrollIndicator(index, 0);
        highlightTab(selectedTextColor, index);
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        indicatorPaint.setColor(indicatorColor);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        canvas.save();
        // The stroke is centered on this y. With a height of 100, indicatorHeight 3 and padding 0,
        // the line sits at y = 97 and extends 1.5 pixels above and below it.
        canvas.translate(indicatorOffset, getHeight() - indicatorHeight - getPaddingBottom());
        canvas.drawLine(indicatorStart, 0, indicatorStart + indicatorWidth, 0, indicatorPaint);
        canvas.restore();
    }

    public void scrollIndicator(int index, float offset) {
        // Positions are in whole tab widths. With tabWidth 360, index 1 and offset 0.25, the
        // underline shifts 450 pixels.
        indicatorOffset = tabWidth * (index + offset);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void buildTabs() {
        if (getChildCount() > 0) {
            // Old tabs are removed so that calling setupTabs again rebuilds the strip instead of
            // appending to it.
            removeAllViews();
        }
        int count = titles.length;
        // With a weight of 1 per tab in the default branch, a weight sum equal to the tab count
        // splits the width equally.
        setWeightSum(count);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams layoutParams;
            TextView textView = new TextView(getContext());
            if (itemWidth > 0) {
                //如果设置了item的宽度, 按照item的宽度来, 不按照tabCount来
                layoutParams = new LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setGravity(Gravity.CENTER);
                //设置空格
            } else if (spaceWidth > 0) {
                // Tabs wrap their text and are separated by spaceWidth. The last tab gets no
                // trailing margin.
                layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (i < count - 1) {
                    layoutParams.rightMargin = spaceWidth;
                } else {
                    layoutParams.rightMargin = 0;
                }
                switch (tabTextGravity) {
                    case 0:
                        textView.setGravity(Gravity.TOP);
                        break;
                    case 1:
                        textView.setGravity(Gravity.CENTER);
                        break;
                    case 2:
                        textView.setGravity(Gravity.BOTTOM);
                        break;
                    default:
                        textView.setGravity(Gravity.CENTER);
                        break;
                }
            } else {
                layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                // This switch has no default case, so gravity values other than 0 to 2 leave the
                // TextView's default gravity.
                switch (tabTextGravity) {
                    case 0:
                        textView.setGravity(Gravity.TOP);
                        break;
                    case 1:
                        textView.setGravity(Gravity.CENTER);
                        break;
                    case 2:
                        textView.setGravity(Gravity.BOTTOM);
                        break;
                }
            }

            // Only the color marks tab 0 at first. Selected size and bold come only from
            // highlightTab.
            if (i == 0) {
                textView.setTextColor(selectedTextColor);
            } else {
                textView.setTextColor(normalTextColor);
            }
            textView.setText(titles[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            textView.setLayoutParams(layoutParams);
            // The bottom padding keeps the text clear of the underline area.
            textView.setPadding(0, 0, 0, (int) indicatorPaddingBottom);

            textView.setTypeface(Typeface.defaultFromStyle(tabTextStyle));

            // The loop index is copied into a final variable so the click listener can capture it.
            final int position = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A disabled strip ignores tab clicks entirely.
                    if (!isEnabled()) {
                        return;
                    }
                    if (viewPager != null && titles != null && (position >= 0 && position < titles.length)) {
                        viewPager.setCurrentItem(position, smoothScroll);
                    }
                    // The underline and styles are updated directly, so the strip reacts even
                    // without a pager. The listener is told last, after the strip's own state has
                    // changed.
                    scrollIndicator(position, 0);
                    highlightTab(selectedTextColor, position);
                    if (tabChangeListener != null) {
                        tabChangeListener.onTabSelected(position);
                    }
                }
            });

            addView(textView);
        }
    }

    /**
     * This works through the first tabCount children and assumes each one is a TextView built by
     * buildTabs. The parameter shadows the field, so callers pick the selected color.
     */
    public void highlightTab(int selectedTextColor, int position) {
        for (int i = 0; i < tabCount; i++) {
            if (i == position) {
                TextView selectedTextView = (TextView) getChildAt(i);
                selectedTextView.setTextColor(selectedTextColor);
                selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                selectedTextView.getPaint().setFakeBoldText(true);
            } else {
                TextView notSelectedTextView = (TextView) getChildAt(i);
                notSelectedTextView.setTextColor(normalTextColor);
                notSelectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                notSelectedTextView.getPaint().setFakeBoldText(false);
            }
        }
    }

    /**
     * 设置item(text)的宽度
     *
     * @param width
     */
    public void setItemWidth(int width) {
        // This takes effect at the next setupTabs or size change, which is when tabs are rebuilt
        // and widths recomputed.
        this.itemWidth = width;
    }

    //获取tab的宽度
    public int getmTabWidth() {
        // This returns 0 until both the view size and the tabs are known.
        return tabWidth;
    }

    public int getTabCount() {
        return tabCount;
    }

    public interface OnTabChangeListener {

        /**
         * This is invoked only from tab clicks, with the clicked index, and not when the pager is
         * swiped.
         */
        void onTabSelected(int position);
    }

}
