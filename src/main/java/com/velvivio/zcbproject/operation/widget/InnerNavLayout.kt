/*
 * Shows three navigation entries, each an icon and a title in its own clickable row, and reports
 * taps to an optional NavItemClickListener with the entry's index 0, 1 or 2. initView inflates the
 * layout and applies a background, three icons, one shared icon size and one shared title size and
 * color from the InnerNavLayout attributes. It then recycles the TypedArray and wires the click
 * handlers. The setIvNav and setTvNav methods replace an icon or a title later without touching
 * sizes or colors.
 */
package com.velvivio.zcbproject.operation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.DensityUtils

class InnerNavLayout : LinearLayout {
  /**
   * The position is fixed by row: llNav1 reports 0, llNav2 reports 1 and llNav3 reports 2.
   */
  interface NavItemClickListener {
    fun onNavClick(view: View, position: Int)
  }

  /**
   * May stay null, in which case taps are ignored. setNavListener and direct assignment write the
   * same field, which the handlers read at tap time.
   */
  var listener: NavItemClickListener? = null
  fun setNavListener(navListener: NavItemClickListener) {
    listener = navListener
  }

  constructor(context: Context?) : super(context) {
    initView(context, null)
  }

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    initView(context, attrs)
  }

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  ) {
    initView(context, attrs)
  }

  private fun initView(context: Context?, attrs: AttributeSet?) {
    // A null context skips inflation, attribute reading and click wiring.
    if (null == context) {
      return
    }
    val view = LayoutInflater.from(context)
      .inflate(R.layout.layout_inner_nav, this)
    val array = context.obtainStyledAttributes(attrs, R.styleable.InnerNavLayout)
    // The background goes on the view returned by inflate, which is this layout because the
    // two-argument inflate attaches to its root. white_bg_8rc is the default.
    val bgRes = array.getResourceId(R.styleable.InnerNavLayout_in_bgRes, R.drawable.white_bg_8rc)
    view.setBackgroundResource(bgRes)
    // When the icon attributes are absent, the three entries fall back to ydm_muti_user_icon,
    // ydm_nav_user_icon and ydm_un_online.
    val iconRes1 =
      array.getResourceId(R.styleable.InnerNavLayout_icon_1, R.mipmap.ydm_muti_user_icon)
    findViewById<ImageView>(R.id.ivNav1).setImageResource(iconRes1)
    val iconRes2 = array.getResourceId(R.styleable.InnerNavLayout_icon_2, R.mipmap.ydm_nav_user_icon)
    findViewById<ImageView>(R.id.ivNav2).setImageResource(iconRes2)
    val iconRes3 = array.getResourceId(R.styleable.InnerNavLayout_icon_3, R.mipmap.ydm_un_online)
    findViewById<ImageView>(R.id.ivNav3).setImageResource(iconRes3)
    // icon_width and icon_height, in pixels, apply equally to all three icons and default to
    // DensityUtils.dip2px(context, 53f). Each icon's own LayoutParams are changed and then set
    // back so that the new size is laid out.
    var layoutParams = findViewById<ImageView>(R.id.ivNav1).getLayoutParams()
    layoutParams.width =
      array.getDimension(R.styleable.InnerNavLayout_icon_width, DensityUtils.dip2px(context, 53f))
        .toInt()
    layoutParams.height =
      array.getDimension(R.styleable.InnerNavLayout_icon_height, DensityUtils.dip2px(context, 53f))
        .toInt()
    findViewById<ImageView>(R.id.ivNav1).setLayoutParams(layoutParams)
    layoutParams = findViewById<ImageView>(R.id.ivNav2).getLayoutParams()
    layoutParams.width =
      array.getDimension(R.styleable.InnerNavLayout_icon_width, DensityUtils.dip2px(context, 53f))
        .toInt()
    layoutParams.height =
      array.getDimension(R.styleable.InnerNavLayout_icon_height, DensityUtils.dip2px(context, 53f))
        .toInt()
    findViewById<ImageView>(R.id.ivNav2).setLayoutParams(layoutParams)
    layoutParams = findViewById<ImageView>(R.id.ivNav3).getLayoutParams()
    layoutParams.width =
      array.getDimension(R.styleable.InnerNavLayout_icon_width, DensityUtils.dip2px(context, 53f))
        .toInt()
    layoutParams.height =
      array.getDimension(R.styleable.InnerNavLayout_icon_height, DensityUtils.dip2px(context, 53f))
        .toInt()
    findViewById<ImageView>(R.id.ivNav3).setLayoutParams(layoutParams)
    // A missing title attribute gives null, which TextView shows as empty text. Empty titles are
    // not hidden here.
    findViewById<TextView>(R.id.tvNav1).text = array.getString(R.styleable.InnerNavLayout_title_1)
    findViewById<TextView>(R.id.tvNav2).text = array.getString(R.styleable.InnerNavLayout_title_2)
    findViewById<TextView>(R.id.tvNav3).text = array.getString(R.styleable.InnerNavLayout_title_3)
    // title_size and title_color are shared by all three titles; size defaults to 13sp. An XML
    // size comes back from getDimension in pixels, so it is turned back into the sp textSize reads.
    val sp = resources.displayMetrics.scaledDensity
    findViewById<TextView>(R.id.tvNav1).textSize =
      array.getDimension(R.styleable.InnerNavLayout_title_size, 13f * sp) / sp
    findViewById<TextView>(R.id.tvNav2).textSize =
      array.getDimension(R.styleable.InnerNavLayout_title_size, 13f * sp) / sp
    findViewById<TextView>(R.id.tvNav3).textSize =
      array.getDimension(R.styleable.InnerNavLayout_title_size, 13f * sp) / sp
    findViewById<TextView>(R.id.tvNav1).setTextColor(
      array.getColor(
        R.styleable.InnerNavLayout_title_color,
        resources.getColor(R.color.my_color_222222)
      )
    )
    findViewById<TextView>(R.id.tvNav2).setTextColor(
      array.getColor(
        R.styleable.InnerNavLayout_title_color,
        resources.getColor(R.color.my_color_222222)
      )
    )
    findViewById<TextView>(R.id.tvNav3).setTextColor(
      array.getColor(
        R.styleable.InnerNavLayout_title_color,
        resources.getColor(R.color.my_color_222222)
      )
    )
    // Recycled only after every attribute read; the click handlers below never touch the
    // TypedArray.
    array.recycle()
    // Each handler checks listener when the tap happens, so a listener set after inflation still
    // receives clicks. v is the tapped row, not its icon.
    findViewById<LinearLayout>(R.id.llNav1).setOnClickListener(object :
      View.OnClickListener {
      override fun onClick(v: View) {
        if (listener != null) {
          listener!!.onNavClick(v, 0)
        }
      }
    })
    findViewById<LinearLayout>(R.id.llNav2).setOnClickListener(object :
      View.OnClickListener {
      override fun onClick(v: View) {
        if (listener != null) {
          listener!!.onNavClick(v, 1)
        }
      }
    })
    findViewById<LinearLayout>(R.id.llNav3).setOnClickListener(object :
      View.OnClickListener {
      override fun onClick(v: View) {
        if (listener != null) {
          listener!!.onNavClick(v, 2)
        }
      }
    })
  }

  /**
   * These setters change only the image or the text; the icon size and title style from initView
   * stay as they were.
   */
  fun setIvNav1(resId: Int) {
    findViewById<ImageView>(R.id.ivNav1).setImageResource(resId)
  }

  fun setTvNav1(txt: String) {
    findViewById<TextView>(R.id.tvNav1).text = txt
  }

  fun setIvNav2(resId: Int) {
    findViewById<ImageView>(R.id.ivNav2).setImageResource(resId)
  }

  fun setTvNav2(txt: String) {
    findViewById<TextView>(R.id.tvNav2).text = txt
  }

  fun setIvNav3(resId: Int) {
    findViewById<ImageView>(R.id.ivNav3).setImageResource(resId)
  }

  fun setTvNav3(txt: String) {
    findViewById<TextView>(R.id.tvNav3).text = txt
  }
}
