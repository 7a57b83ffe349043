/*
 * Shows a level badge image with up to two titles, set up from the InnerNavIcon XML attributes.
 * initView inflates the layout and reads text, size, color, image size and level from the
 * TypedArray. It then recycles the array and applies the level through setLevel. A title is hidden
 * when its text is empty, both at inflation and whenever setTvTit1 or setTvTit2 changes it.
 */
package com.velvivio.zcbproject.operation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DensityUtils

/**
 * 导航图标和标题
 * 自定义属性
 */
class InnerNavIcon : RelativeLayout {
    constructor(context: Context?) : super(context) {
        initView(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context?, attrs: AttributeSet?) {
        // A null context skips all setup, so no children are inflated and no attributes are read.
        if (null == context) {
            return
        }
        // The two-argument inflate with a non-null root attaches the layout and returns that root,
        // so view is this InnerNavIcon.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_inner_nav_icon, this)
        val array = context.obtainStyledAttributes(attrs, R.styleable.InnerNavIcon)
        // getString yields null when ini_tit1 is absent, and TextView stores that as empty text,
        // which the check below uses to hide the title.
        findViewById<TextView>(R.id.tvTit1).text = array.getString(R.styleable.InnerNavIcon_ini_tit1)
        // textSize reads sp, while a value set in XML comes back from getDimension in pixels, so
        // both sizes are read in pixels and turned back into sp.
        val sp = resources.displayMetrics.scaledDensity
        // Example: with scaledDensity 3 and ini_tit1_size of 18sp, getDimension gives 54px and 54
        // / 3 = 18. Without the attribute, 16 * 3 / 3 = 16sp.
        findViewById<TextView>(R.id.tvTit1).textSize = array.getDimension(R.styleable.InnerNavIcon_ini_tit1_size, 16f * sp) / sp
        findViewById<TextView>(R.id.tvTit1).setTextColor(
            array.getColor(
                R.styleable.InnerNavIcon_ini_tit1_color,
                resources.getColor(R.color.my_color_222222)
            )
        )
        if (findViewById<TextView>(R.id.tvTit1).text.isEmpty()) {
            findViewById<TextView>(R.id.tvTit1).visibility = GONE
        }

        findViewById<TextView>(R.id.tvTit2).text = array.getString(R.styleable.InnerNavIcon_ini_tit2)
        // The second title defaults to 10sp and my_color_999999 and uses the same px-to-sp round
        // trip.
        findViewById<TextView>(R.id.tvTit2).textSize = array.getDimension(R.styleable.InnerNavIcon_ini_tit2_size, 10f * sp) / sp
        findViewById<TextView>(R.id.tvTit2).setTextColor(
            array.getColor(
                R.styleable.InnerNavIcon_ini_tit2_color,
                resources.getColor(R.color.my_color_999999)
            )
        )
        if (findViewById<TextView>(R.id.tvTit2).text.isEmpty()) {
            findViewById<TextView>(R.id.tvTit2).visibility = GONE
        }
        // Width and height come in pixels from ini_width and ini_height, defaulting to
        // DensityUtils.dip2px(context, 53f). toInt truncates any fraction, so 159.6 becomes 159.
        val layoutParams = findViewById<ImageView>(R.id.iv).layoutParams
        layoutParams.width =
            array.getDimension(R.styleable.InnerNavIcon_ini_width, DensityUtils.dip2px(context, 53f)).toInt()
        layoutParams.height =
            array.getDimension(R.styleable.InnerNavIcon_ini_height, DensityUtils.dip2px(context, 53f)).toInt()
        findViewById<ImageView>(R.id.iv).layoutParams = layoutParams
        view.layoutParams = layoutParams
        // The level is copied into a local before recycle, because the TypedArray must not be read
        // once it is recycled. A missing ini_level gives level 1.
        val aLevel = array.getInt(R.styleable.InnerNavIcon_ini_level, 1)
        array.recycle()
        setLevel(aLevel)
    }

    /**
     * Levels 0 to 10 pick the badge: 0 shows the transparent app_trans drawable, and 1 to 10 show
     * the matching ydm_level_h image. Any other value leaves the current image as it is, so
     * setLevel(11) after setLevel(3) still shows level 3.
     */
    fun setLevel(aLevel: Int) {
        when (aLevel) {
            0 ->
                findViewById<ImageView>(R.id.iv).setImageDrawable(
                    resources.getDrawable(
                        R.drawable.app_trans
                    )
                )
            1 ->
                findViewById<ImageView>(R.id.iv).setImageDrawable(
                    resources.getDrawable(
                        R.mipmap.ydm_level_h_1
                    )
                )
            2 ->
                findViewById<ImageView>(R.id.iv).setImageDrawable(
                    resources.getDrawable(
                        R.mipmap.ydm_level_h_2
                    )
                )
            3 ->
                findViewById<ImageView>(R.id.iv).setImageDrawable(
                    resources.getDrawable(
                        R.mipmap.ydm_level_h_3
                    )
                )
            4 ->
                findViewById<ImageView>(R.id.iv).setImageDrawable(
                    resources.getDrawable(
                        R.mipmap.ydm_level_h_4
                    )
                )
            5 ->
                findViewById<ImageView>(R.id.iv).setImageDrawable(
                    resources.getDrawable(
                        R.mipmap.ydm_level_h_5
                    )
                )
            6 ->
                findViewById<ImageView>(R.id.iv).setImageDrawable(
                    resources.getDrawable(
                        R.mipmap.ydm_level_h_6
                    )
                )
            7 ->
                findViewById<ImageView>(R.id.iv).setImageDrawable(
                    resources.getDrawable(
                        R.mipmap.ydm_level_h_7
                    )
                )
            8 ->
                findViewById<ImageView>(R.id.iv).setImageDrawable(
                    resources.getDrawable(
                        R.mipmap.ydm_level_h_8
                    )
                )
            9 ->
                findViewById<ImageView>(R.id.iv).setImageDrawable(
                    resources.getDrawable(
                        R.mipmap.ydm_level_h_9
                    )
                )
            10 ->
                findViewById<ImageView>(R.id.iv).setImageDrawable(
                    resources.getDrawable(
                        R.mipmap.ydm_level_h_10
                    )
                )
            else -> {
            }
        }
    }

    /**
     * Unlike the setup in initView, this also sets the title VISIBLE again, so a title hidden
     * because it started empty reappears once it gets text.
     */
    fun setTvTit1(txt: String) {
        findViewById<TextView>(R.id.tvTit1).text = txt
        if (findViewById<TextView>(R.id.tvTit1).getText().isEmpty()) {
            findViewById<TextView>(R.id.tvTit1).visibility = GONE
        } else {
            findViewById<TextView>(R.id.tvTit1).visibility = VISIBLE
        }
    }

    /**
     * Same show-or-hide rule as setTvTit1, applied to the second title.
     */
    fun setTvTit2(txt: String) {
        findViewById<TextView>(R.id.tvTit2).text = txt
        if (findViewById<TextView>(R.id.tvTit2).getText().isEmpty()) {
            findViewById<TextView>(R.id.tvTit2).visibility = GONE
        } else {
            findViewById<TextView>(R.id.tvTit2).visibility = VISIBLE
        }
    }
}
