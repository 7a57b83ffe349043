/*
 * LinearLayout that, on KitKat and later, records the left, top and right system window insets in
 * an array. It then zeroes them, so the default fitSystemWindows handling applies only the bottom
 * inset. getInsets exposes the recorded values.
 */
package com.velvivio.zcj_common_libs.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomInsetLayout extends LinearLayout {

	/**
	 * Indices 0, 1 and 2 hold left, top and right; index 3 is never written here and stays 0.
	 */
	private int[] insets = new int[4];

	public CustomInsetLayout(Context context) {
		super(context);
	}

	public CustomInsetLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomInsetLayout(Context context, AttributeSet attrs,
							 int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final boolean fitSystemWindows(Rect insets) {
		// Below KitKat the insets are neither recorded nor changed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.insets[0] = insets.left;
			this.insets[1] = insets.top;
			this.insets[2] = insets.right;

			// Consume the left, top and right system window insets
			insets.left = 0;
			insets.top = 0;
			insets.right = 0;
		}
		// The Rect passed on still carries the untouched bottom inset.
		return super.fitSystemWindows(insets);
	}

	/**
	 * Returns the field itself, so callers see values from later inset passes.
	 */
	public final int[] getInsets() {
		return insets;
	}

}
