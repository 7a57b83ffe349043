/*
 * An image view that shows a battery-style icon chosen from a percentage through setPercent.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.velvivio.lbpet.base.R

class PowerPerentView : AppCompatImageView {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
    }

    /**
     * The percent falls into bands of 20, and each band shows the next icon up. For example, 85
     * shows icon_power_100, 80 shows icon_power_80, 0 to 20 show icon_power_20, and only negative
     * values show icon_power_0. There is no upper bound, so 150 still shows icon_power_100.
     */
    fun setPercent(percent: Int) {
        if (percent > 80) {
            setImageResource(R.mipmap.icon_power_100)
        } else if (percent > 60) {
            setImageResource(R.mipmap.icon_power_80)
        } else if (percent > 40) {
            setImageResource(R.mipmap.icon_power_60)
        } else if (percent > 20) {
            setImageResource(R.mipmap.icon_power_40)
        } else if (percent >= 0) {
            setImageResource(R.mipmap.icon_power_20)
        } else {
            setImageResource(R.mipmap.icon_power_0)
        }
    }
}
