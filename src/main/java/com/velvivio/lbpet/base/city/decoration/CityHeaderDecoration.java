/*
 * Draws a group header band above the first item of each group in a city RecyclerView. A position
 * starts a group when it is 0 or when its getSection() differs from the previous entry's. The list
 * must therefore keep equal sections next to each other and use the adapter's order.
 * getItemOffsets reserves headerHeight above those items, and onDraw paints the band and the
 * section label into that gap.
 */
package com.velvivio.lbpet.base.city.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivio.lbpet.base.R;
import com.velvivio.lbpet.base.city.model.CityQueryResult;

import java.util.List;

/**
 * 城市列表分组标题：每组第一项上方留出标题栏并画出分组名
 */
public class CityHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Adapter positions index straight into this list, so it must stay in step with the adapter's
     * data.
     */
    private final List<CityQueryResult> cityList;
    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int headerHeight;
    private final int textPadding;

    public CityHeaderDecoration(Context context, List<CityQueryResult> cityList) {
        this.cityList = cityList;
        bgPaint.setColor(ContextCompat.getColor(context, R.color.my_color_f5f5f5));
        textPaint.setColor(ContextCompat.getColor(context, R.color.widget_text_gray));
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.city_section_text_size));
        headerHeight = context.getResources().getDimensionPixelSize(R.dimen.city_section_height);
        textPadding = context.getResources().getDimensionPixelSize(R.dimen.city_section_padding);
    }

    /**
     * Out-of-range positions return false, so no header is reserved or drawn for them. This
     * includes RecyclerView.NO_POSITION (-1) for views being removed.
     */
    private boolean isSectionStart(int position) {
        if (position < 0 || position >= cityList.size()) {
            return false;
        }
        return position == 0 || !cityList.get(position).getSection().equals(cityList.get(position - 1).getSection());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isSectionStart(parent.getChildAdapterPosition(view))) {
            outRect.set(0, headerHeight, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isSectionStart(position)) {
                continue;
            }
            // The reserved gap sits right above the child, so the band runs from the child's top
            // minus headerHeight up to its top.
            int bottom = child.getTop();
            c.drawRect(left, bottom - headerHeight, right, bottom, bgPaint);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // This centres the text in the band. For a 40px band ending at y=100, the centre is
            // 80. Subtracting half of ascent (negative) plus descent moves the baseline so the
            // glyphs sit centred on 80.
            float baseline = bottom - headerHeight / 2f - (fm.ascent + fm.descent) / 2f;
            c.drawText(cityList.get(position).getSection(), left + textPadding, baseline, textPaint);
        }
    }
}
