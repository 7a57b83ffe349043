/*
 * Post detail header that fills an avatar, name, time, title, content, view count, an optional
 * store row and an optional topic from nullable strings, showing null as empty text. Clicks on the
 * avatar, store row and topic are all forwarded to one TxtDetailListener. The listener is read at
 * click time, so it may be set after inflation, and clicks before that do nothing.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velvivio.lbpet.base.R
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.image.ImageLoader
import kotlinx.android.synthetic.main.layout_txt_detail_widget.view.*

class TxtDetailLayout : LinearLayout {

    private var mContext: Context? = null

    //设置点击监听
    private var listener: TxtDetailListener? = null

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
            .inflate(R.layout.layout_txt_detail_widget, this)

        ivHead.setOnClickListener {
            listener?.onHeadClick()
        }
        llStore.setOnClickListener {
            listener?.onStoreClick()
        }
        tvTopic.click {
            listener?.onTopicClick()
        }

    }

    fun bindDetail(headUrl: String?, name: String?, time: String?, title: String?, content: String?, num: String?) {
        ImageLoader.getInstance().load(
            mContext,
            ivHead,
            headUrl ?: ""
        )
        tvName.text = name ?: ""
        tvTime.text = time ?: ""
        tvTitle.text = title ?: ""
        // An absent or empty title hides its view instead of leaving a blank line.
        if (tvTitle.text.toString().isEmpty()) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
        }
        tvContent.text = content ?: ""
        // The label prefix stays even when num is null, giving "浏览 " with nothing after it.
        tvBroseNum.text = "浏览 ${num ?: ""}"
    }


    fun bindStore(headUrl: String?, name: String?, address: String?) {
        // Only this call makes the store row visible; nothing in this class hides it again.
        llStore.visibility = View.VISIBLE
        ImageLoader.getInstance().load(
            mContext,
            ivStore,
            4f,
            headUrl ?: "",
            R.drawable.base_default_load_img_corner_4dp
        )
        tvStoreName.text = name ?: ""
        tvAddress.text = address ?: ""

    }

    fun setTopic(topic: String?){
        // TextUtils.isEmpty treats null and "" alike, so both hide the topic.
        if (TextUtils.isEmpty(topic)) {
            tvTopic.visibility = View.GONE
        } else {
            tvTopic.text = topic ?: ""
            tvTopic.visibility = View.VISIBLE
        }
    }


    // Exposes the topic view itself for callers to change beyond what setTopic does.
    fun getTVTopic(): TextView = tvTopic

    interface TxtDetailListener {
        fun onHeadClick()
        fun onStoreClick()
        fun onTopicClick()
    }

    fun setTxtDetailLayout(listener: TxtDetailListener) {
        this.listener = listener
    }
}
