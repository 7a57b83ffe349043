/*
 * Lays a tappable guide image over a capture screen: show inflates the guide layout, puts the
 * bottom capture picture in it, adds it to the given root and hides it on the first tap.
 */
package com.valrelin.noseprint.manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrelin.noseprint.R;

/**
 * 采集引导层
 * 采用叠加布局的方式实现
 */
public final class GuideOverlay {

    public GuideOverlay() {
    }

    public void show(Context context, ViewGroup frameRoot) {
        int guide = R.mipmap.noseprint_guide_bottom_capture;
        // Inflating against frameRoot without attaching takes that parent's layout params, and the
        // explicit addView then attaches it, so each show call adds another layer.
        final View guideLayout = LayoutInflater.from(context).inflate(R.layout.noseprint_layout_guide, frameRoot, false);
        ((ImageView) guideLayout.findViewById(R.id.ivBottom)).setImageResource(guide);
        frameRoot.addView(guideLayout);
        guideLayout.setOnClickListener((view) -> hideView(guideLayout, (view)));
    }

    private static final void hideView(View guideLayout, View view) {
        // The layer is hidden but stays in frameRoot.
        guideLayout.setVisibility(View.GONE);
    }


}
