/*
 * A frame that wraps a RatioImageView with four optional corner overlay images. The ratio and the
 * corner drawables are read from attributes first, and then the inner layout is inflated and
 * configured with them. Only after that is it added to this frame, with a height that depends on
 * whether a ratio was set. The attributes must therefore be read before the inflate block, because
 * every field it uses comes from readAttributes.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.velvivio.lbpet.base.R
import com.velvivio.zcj_common_libs.widgets.RatioImageView

class RoundImageLayout : FrameLayout {

    private lateinit var fontImageView: RatioImageView
    private lateinit var leftTopImageView: ImageView
    private lateinit var rightTopImageView: ImageView
    private lateinit var leftBottomImageView: ImageView
    private lateinit var rightBottomImageView: ImageView

    /**
     * The value -1 marks that no ratio is set, and it selects the match-parent height branch
     * below.
     */
    private var ratio = -1f
    /**
     * A corner resource of 0 means no overlay for that corner.
     */
    private var cornerLeftTopRes = 0
    private var cornerRightTopRes = 0
    private var cornerLeftBottomRes = 0
    private var cornerRightBottomRes = 0


    constructor(context: Context) : super(context){
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ){
        init(context, attrs)
    }

    private fun init(context: Context?, attrs: AttributeSet?) {
        if (null != attrs) {
            val a = context?.obtainStyledAttributes(attrs, R.styleable.RoundImageLayout)
            if (null != a) {
                readAttributes(a)
            }

            a?.recycle()
        }

        // attachToRoot is false, so the inflated root is added by the addView call below with
        // layout params built here rather than from the XML.
        LayoutInflater.from(context).inflate(R.layout.base_layout_round_image, this, false).apply {
            fontImageView = this.findViewById(R.id.ivFont)
            leftTopImageView = this.findViewById(R.id.ivLeftTop)
            rightTopImageView = this.findViewById(R.id.ivRightTop)
            leftBottomImageView = this.findViewById(R.id.ivLeftBottom)
            rightBottomImageView = this.findViewById(R.id.ivRightBottom)

            // The ratio is passed on as is, including -1 when the attribute is absent.
            fontImageView.ratio = ratio

            // INVISIBLE rather than GONE keeps the corner view's space in the layout when no
            // drawable is given.
            if(cornerLeftTopRes > 0){
                leftTopImageView.setImageResource(cornerLeftTopRes)
            } else{
                leftTopImageView.visibility = View.INVISIBLE
            }

            if(cornerRightTopRes > 0){
                rightTopImageView.setImageResource(cornerRightTopRes)
            } else{
                rightTopImageView.visibility = View.INVISIBLE
            }

            if(cornerLeftBottomRes > 0){
                leftBottomImageView.setImageResource(cornerLeftBottomRes)
            } else{
                leftBottomImageView.visibility = View.INVISIBLE
            }

            if(cornerRightBottomRes > 0){
                rightBottomImageView.setImageResource(cornerRightBottomRes)
            }else{
                rightBottomImageView.visibility = View.INVISIBLE
            }

            // With a positive ratio, the wrapped height follows the image's ratio. Otherwise both
            // the image view and the container fill the parent's height. That
            // branch needs ivFont to already have layout params from its XML parent.
            val height = if (ratio > 0) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }else{
                fontImageView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            val params = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )

            // this is the inflated root inside apply, not the frame, so the frame gains exactly
            // one child.
            addView(this, params)
        }
    }

    /**
     * The ratio keeps -1 when the attribute is absent, and each corner becomes 0 when its
     * attribute is absent.
     */
    private fun readAttributes(a: TypedArray) {
        ratio = a.getFloat(R.styleable.RoundImageLayout_ril_ratio, ratio)
        cornerLeftTopRes = a.getResourceId(R.styleable.RoundImageLayout_ril_conner_left_top, 0)
        cornerRightTopRes = a.getResourceId(R.styleable.RoundImageLayout_ril_conner_right_top, 0)
        cornerLeftBottomRes = a.getResourceId(R.styleable.RoundImageLayout_ril_conner_left_bottom, 0)
        cornerRightBottomRes = a.getResourceId(R.styleable.RoundImageLayout_ril_conner_right_bottom, 0)
    }

    /**
     * Exposes the inner image view so callers can load an image into it.
     */
    fun getImageView(): ImageView {
        return this.fontImageView
    }

}
