/*
 * Video post header that loads an avatar and fills name, title and content, hiding the title when
 * StringUtils reports it empty. Content is taken as a CharSequence, so callers can pass styled
 * text. Only avatar clicks are forwarded, to a VideoTxtDetailListener that is read at click time
 * and ignored while unset.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import kotlinx.android.synthetic.main.layout_video_txt_detail_widget.view.*

class VideoTxtDetailLayout : LinearLayout {

    private var mContext: Context? = null

    //设置点击监听
    private var listener: VideoTxtDetailListener? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        mContext = context
        LayoutInflater.from(context)
            .inflate(R.layout.layout_video_txt_detail_widget, this)

        ivHead.setOnClickListener {
            listener?.onHeadClick()
        }
    }

    fun bindDetail(headUrl: String?, name: String?, title: String?, content: CharSequence?) {
        ImageLoader.getInstance().load(
            mContext,
            ivHead,
            headUrl ?: ""
        )
        tvName.text = name ?: ""
        tvTitle.text = title ?: ""
        // Null content shows as empty text; the title's visibility is decided from the raw title
        // argument, not from the text set just above.
        tvContent.text = content ?: ""
        if (StringUtils.isNotEmpty(title)) {
            tvTitle.visibility = View.VISIBLE
        } else {
            tvTitle.visibility = View.GONE
        }
    }




    // Exposes the title view for callers to change beyond what bindDetail does.
    fun getTvTitle(): TextView = tvTitle

    interface VideoTxtDetailListener {
        fun onHeadClick()
    }

    fun setTxtDetailLayout(listener: VideoTxtDetailListener) {
        this.listener = listener
    }
}
