/*
 * Shows one tag text inside a frame. Each constructor inflates base_layout_disease_tag, keeps its
 * TextView and adds the inflated view as a child, and setTagText then writes the text shown.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.velvivio.lbpet.base.R

/**
 *
 * description 形状tag
 */
class ShapeTagLayout : FrameLayout {
    private var tvTag: TextView? = null

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // The view is inflated with attachToRoot false and then added by addView.
        val view: View = LayoutInflater.from(context).inflate(R.layout.base_layout_disease_tag, this, false)
        tvTag = view.findViewById(R.id.tvTag)
        addView(view)
    }

    fun setTagText(tag: String) {
        tvTag?.text = tag
    }
}
