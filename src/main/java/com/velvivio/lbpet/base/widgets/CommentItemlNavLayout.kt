/*
 * Inflates a navigation row into this LinearLayout and turns taps on its tvMore text into a
 * callback. The listener is optional and is set after construction, so taps before
 * setCommentItemListener is called do nothing.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.velvivio.lbpet.base.R

class CommentItemlNavLayout : LinearLayout {

    private var context: Context? = null
    private var listener: CommentItemListener? = null

    interface CommentItemListener{
        fun onMoreClick()
    }

    constructor(context: Context): super(context){
        initView(context, null)
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initView(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        initView(context, attrs)
    }

    private fun initView(context: Context?, attrs: AttributeSet?) {
        this.context = context
        // Passing this as the root attaches the inflated views to this layout, so the returned
        // view is this layout itself and tvMore is found inside it.
        val rootView : View = LayoutInflater.from(this.context).inflate(R.layout.layout_comment_item_nav_widget,this)
        rootView.findViewById<TextView>(R.id.tvMore).setOnClickListener {
            listener?.onMoreClick()
        }
    }

    fun setCommentItemListener(listener: CommentItemListener){
        this.listener = listener
    }

}
