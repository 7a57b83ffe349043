/*
 * Sizes an image view so its measured height follows its measured width times a ratio. Each
 * constructor runs the attribute reader after the superclass is built, and that reader only acts
 * when both attributes and a context are present. It copies the np_ratio float from the styled
 * attributes and recycles the array afterwards. onMeasure lets the base class measure first and
 * then replaces only the height.
 */
package com.valrelin.noseprint.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.valrelin.noseprint.R;

public final class RatioImageView extends AppCompatImageView {
    /**
     * Height-to-width factor: 1 gives a square view, and zero or negative values leave the base
     * measurement unchanged.
     */
    private float ratio = 1f;

    public RatioImageView(Context context) {
        super(context);
        this.applyAttributes(context, (AttributeSet) null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyAttributes(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyAttributes(context, attrs);
    }


    public final float getRatio() {
        return this.ratio;
    }


    private final void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray;
        if (attrs != null) {
            if (context == null) {
                typedArray = null;
            } else {
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.NP_RatioImageView);
            }

            if (typedArray != null) {
                TypedArray array = typedArray;
                this.readRatio(array);
            }

            if (typedArray != null) {
                typedArray.recycle();
            }
        }

    }

    private final void readRatio(TypedArray typedArray) {
        // The current field value is the fallback, so an inflated view without np_ratio keeps 1.
        this.ratio = typedArray.getFloat(R.styleable.NP_RatioImageView_np_ratio, this.ratio);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a measured width of 300 and a ratio of 0.75, the height becomes 225; the int cast
        // truncates any fraction.
        if (this.ratio > 0.0F) {
            int measuredWidth = this.getMeasuredWidth();
            this.setMeasuredDimension(measuredWidth, (int) ((float) measuredWidth * this.ratio));
        }

    }

    public final void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
