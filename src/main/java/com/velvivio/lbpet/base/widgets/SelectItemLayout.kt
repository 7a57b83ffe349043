/*
 * A vertical labelled row that inflates base_layout_select_item into itself and keeps references
 * to its container, label, value text and divider. Its setters fill the two texts and hide the
 * divider.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velvivio.lbpet.base.R

class SelectItemLayout : LinearLayout {
    lateinit var llItemContainer: LinearLayout
    lateinit var tvItemLabel: TextView
    lateinit var tvItem: TextView
    lateinit var vItemLine: View

    constructor(context: Context) : super(context) {
        initView(context, null)
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL
        // Every constructor runs this with attachToRoot true, so this layout becomes the parent
        // and the lookups below search the inflated children. The lateinit fields are set before
        // any setter runs.
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.base_layout_select_item, this, true)
        llItemContainer = view.findViewById(R.id.llItemContainer)
        tvItemLabel = view.findViewById(R.id.tvItemLabel)
        tvItem = view.findViewById(R.id.tvItem)
        vItemLine = view.findViewById(R.id.vItemLine)
    }

    fun setLabel(text: String?) {
        // A null text shows as an empty string instead of leaving the old text; setItemText does
        // the same.
        tvItemLabel.text = text ?: ""
    }

    fun setItemText(text: String?) {
        tvItem.text = text ?: ""
    }

    fun hideItemLine() {
        vItemLine.visibility = View.GONE
    }
}
