/*
 * Shows a guide overlay inside a container. It inflates the guide layout, sets its bottom image,
 * adds it to the given ViewGroup, and hides it when tapped.
 */
package com.valrelin.noseprint.manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrelin.noseprint.R;

public final class GuideOverlay2 {

    public void showGuide(Context context, ViewGroup frameRoot) {
        int resId = R.mipmap.noseprint_guide_bottom_recognize;
        // Inflating with attachToRoot false takes layout params from frameRoot while the view is
        // added explicitly below.
        View guideLayout = LayoutInflater.from(context).inflate(R.layout.noseprint_layout_guide, frameRoot, false);
        ((ImageView) guideLayout.findViewById(R.id.ivBottom)).setImageResource(resId);

        // Add the guide layout to the frameRoot
        frameRoot.addView(guideLayout);

        // Tapping the guide hides it
        guideLayout.setOnClickListener(view -> hideGuide(guideLayout, view));
    }

    private static final void hideGuide(View guideLayout, View it) {
        // The view is only made GONE, not removed, so each showGuide call adds one more layout to
        // frameRoot.
        guideLayout.setVisibility(View.GONE);
    }

}
