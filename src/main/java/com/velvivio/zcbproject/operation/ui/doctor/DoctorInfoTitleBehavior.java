/*
 * Shows or hides the custom title bar from how far a sibling ViewPagerFixed sits from the top of a
 * CoordinatorLayout. The threshold is converted once from 70dp in the XML constructor, and each
 * movement of the pager re-checks its Y against twice that threshold.
 */
package com.velvivio.zcbproject.operation.ui.doctor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcj_common_libs.utils.DensityUtils;
import com.velvivio.zcj_common_libs.utils.Logger;
import com.velvivio.zcj_common_libs.widgets.ViewPagerFixed;

public class DoctorInfoTitleBehavior extends CoordinatorLayout.Behavior<View> {

    private Context context;
    private float offset;
    /**
     * Stays 0 with the no-argument constructor, and then the bar hides whenever the pager's Y is
     * positive.
     */
    float threshold = 0;

    public DoctorInfoTitleBehavior() {
    }

    public DoctorInfoTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        threshold = DensityUtils.dp2px(context, 70);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        Logger.log("==mira layoutDependsOn child:" + child + " dependency:" + dependency);
        // CoordinatorLayout calls onDependentViewChanged each time such a pager moves.
        return dependency instanceof ViewPagerFixed;
    }


    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        // Looked up on every callback, so the parent must contain a view with the customtitleBar
        // id.
        CustomTitleBar customTitleBar = parent.findViewById(R.id.customtitleBar);

        float dy = offset;
        Logger.debug("old:" + dependency.getY());

        float dy2 = dependency.getY() - DensityUtils.dp2px(context,146.5f);
        Logger.debug("doctorInfo-- " + dy2);
        dy = dy2 < 0 ? -1 : dy2 == 0 ? 0 : 1;
        Logger.debug("计算后的dy-- " + (dependency.getY() > threshold*2));
        // The bar hides when Y is more than twice the threshold; at density 3 the threshold is
        // 210px, so Y=450 gives 240>210 and hides the bar, while Y=420 gives 210, which is not
        // greater, and shows it.
        if (dependency.getY() - threshold > threshold) {
            customTitleBar.setVisibility(View.GONE);
        } else {
            customTitleBar.setVisibility(View.VISIBLE);
        }

        return true;
    }


}
