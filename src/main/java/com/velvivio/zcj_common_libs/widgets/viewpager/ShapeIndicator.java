/*
 * A custom view that draws a page indicator for a ViewPager, using one of three IndicatorStyle
 * strategies picked by the si_indicatorType attribute. Construction reads the XML attributes,
 * picks the style and creates two paints. onSizeChanged can recompute the slot spacing from the
 * view's width. The pager must be attached through setViewPager or setViewPagerWithCount, which
 * sets the page count and registers a listener. That listener updates offset, the shared value
 * each style reads to place the selected mark, and then redraws.
 */
package com.velvivio.zcj_common_libs.widgets.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.velvivio.zcj_common_libs.R;

public class ShapeIndicator extends View {

    int selectedColor = Color.YELLOW;
    int normalColor = Color.BLUE;
    private int count = 1;
    private float radius = 8.0f;
    /**
     * This takes the field default of radius. readAttributes overwrites it with the XML radius
     * when si_selected_radius is absent.
     */
    private float selectedRadius = radius;
    private float selectedWidth = 40.0f;
    /**
     * The value 1 makes onSizeChanged derive distance from the view width; any other value keeps
     * the fixed distance.
     */
    private int distanceType = 1;
    private float distance = 60.0f;
    /**
     * 1 selects DotStyle and 2 selects RoundCapStyle; 0 or any other value selects LineStyle.
     */
    private int indicatorType = 0;
    /**
     * The horizontal shift of the selected mark from the first slot, in pixels. It is set only by
     * updateOffset.
     */
    private float offset;
    /**
     * When true, the mark follows scrolling continuously. When false, it jumps only on page
     * selection.
     */
    private boolean animated = true;
    private Paint paintSelected, paintNormal;
    private int viewWidth;
    private int viewHeight;
    private IndicatorStyle style;

    public int getSelectedColor() {
        return selectedColor;
    }

    public float getRadius() {
        return radius;
    }

    public float getSelectedRadius() {
        return selectedRadius;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getCount() {
        return count;
    }

    public float getDistance() {
        return distance;
    }

    public float getOffset() {
        return offset;
    }

    public float getSelectedWidth() {
        return selectedWidth;
    }

    public Paint getPaintNormal() {
        return paintNormal;
    }

    public Paint getPaintSelected() {
        return paintSelected;
    }


    public ShapeIndicator(Context context) {
        this(context, null);
    }

    public ShapeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ShapeIndicator);
        int color = arr.getColor(R.styleable.ShapeIndicator_si_selectedColor, selectedColor);
        selectedColor = color;
        int normalColor = arr.getColor(R.styleable.ShapeIndicator_si_normalColor, Color.BLUE);
        this.normalColor = normalColor;
        float radius = arr.getDimension(R.styleable.ShapeIndicator_si_radius, this.radius);
        this.radius = radius;
        if (arr.hasValue(R.styleable.ShapeIndicator_si_selected_radius)) {
            float selectedRadius = arr.getDimension(R.styleable.ShapeIndicator_si_selected_radius,
                    this.selectedRadius);
            this.selectedRadius = selectedRadius;
        } else {
            // Without an explicit selected radius, this uses the radius just read from XML rather
            // than the field default.
            selectedRadius = radius;
        }
        float selectedWidth = arr.getDimension(R.styleable.ShapeIndicator_si_selectedWidth,
                this.selectedWidth);
        this.selectedWidth = selectedWidth;
        int distanceType = arr.getInt(R.styleable.ShapeIndicator_si_distanceType, this.distanceType);
        this.distanceType = distanceType;
        float distance = arr.getDimension(R.styleable.ShapeIndicator_si_distance, this.distance);
        this.distance = distance;
        int indicatorType = arr.getInt(R.styleable.ShapeIndicator_si_indicatorType, this.indicatorType);
        this.indicatorType = indicatorType;
        boolean animated = arr.getBoolean(R.styleable.ShapeIndicator_si_showAnimation, this.animated);
        this.animated = animated;
        // The TypedArray is recycled before the style switch because everything it needs has
        // already been copied into fields.
        arr.recycle();
        switch (indicatorType) {
            case 0:
            default:
                style = new LineStyle(this);
                break;
            case 1:
                style = new DotStyle(this);
                break;
            case 2:
                style = new RoundCapStyle(this);
                break;
        }
    }

    /**
     * Only color, antialiasing and a default stroke width are set here. The active style's
     * setupPaints overwrites color, style and width on every draw.
     */
    private void initPaints() {
        paintSelected = new Paint();
        paintSelected.setAntiAlias(true);
        paintSelected.setColor(selectedColor);
        paintSelected.setStrokeWidth(5.0f);
        paintNormal = new Paint();
        paintNormal.setAntiAlias(true);
        paintNormal.setColor(normalColor);
        paintNormal.setStrokeWidth(5.0f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Integer division spreads the slots evenly: a width of 300 with 4 pages gives 75, and
        // with 7 pages gives 42, not 42.86. The count check prevents division by zero.
        if (this.distanceType == 1 && this.count > 0) {
            distance = w / this.count;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        // Paints are reconfigured on every frame, so the style's settings always win over
        // initPaints.
        style.setupPaints(paintSelected, paintNormal);
        canvas.save();
        //move the origin.
        canvas.translate(viewWidth / 2, viewHeight / 2);
        // The normal row is drawn first so the selected mark is painted on top of it.
        style.drawNormal(canvas);
        style.drawSelected(canvas);
        canvas.restore();
    }

    public void setViewPager(ViewPager viewpager) {
        // The pager must already have an adapter. The count is read once here and does not follow
        // later adapter changes.
        count = viewpager.getAdapter().getCount();
        setupViewPagerListener(viewpager);
        postInvalidate();
    }

    public void setViewPagerWithCount(ViewPager viewpager, int count) {
        // This lets the indicator show fewer slots than the adapter has pages, for example with a
        // looping adapter. The listener reduces positions modulo this count.
        this.count = count;
        setupViewPagerListener(viewpager);
        postInvalidate();
    }

    private void setupViewPagerListener(ViewPager viewpager) {
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The previous positionOffsetPixels, used to tell the scroll direction. It starts at
            // -1, before any scroll event.
            private int mLastPixel = -1;

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
                if (!animated) {
                    return;
                }
                // This is true when the offset in pixels moved into a higher group of 10. For
                // example, going from 25 to 37 compares 2 with 3, so first is true.
                boolean first = mLastPixel / 10 <= positionOffsetPixels / 10 && mLastPixel / 10 < positionOffsetPixels / 10;
                // The modulo maps positions past count back into range. A count of 0 would throw
                // an ArithmeticException here.
                updateOffset(positionOffset, position % count, first);
                mLastPixel = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                // While animated, scroll events already move the mark, so selection is handled
                // only in the non-animated mode.
                if (animated) return;
                updateOffset(0, position % count, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
    }

    private void updateOffset(float positionOffset, int position, boolean first) {
        // Both last-page branches compute the same value: the mark slides back from the last slot
        // toward the first. With count 3, distance 60 and positionOffset 0.25, the offset is 0.75
        // × 2 × 60 = 90.
        if (position == count - 1 && !first) {
            offset = (1.0f - positionOffset) * (count - 1) * distance;
        } else if (position == count - 1 && first) {
            offset = (1.0f - positionOffset) * (count - 1) * distance;
        } else {
            // Elsewhere the mark moves linearly between slots. Position 1 with positionOffset 0.5
            // and distance 60 gives 90.
            offset = distance * (position % count + positionOffset);
        }
        invalidate();
    }
}
