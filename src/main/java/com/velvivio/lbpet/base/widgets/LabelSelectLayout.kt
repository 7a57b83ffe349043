/*
 * Builds a horizontal row that shows a label and a value. It inflates its layout into itself and
 * keeps the two TextViews in fields, so callers can set their text directly.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.velvivio.lbpet.base.R

class LabelSelectLayout : LinearLayout {
    lateinit var tvLabel: TextView
    lateinit var tvValue: TextView

    constructor(context: Context?) : super(context) { init(context) }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) { init(context) }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * All three constructors call this. The inflated layout must contain tvLabel and tvValue so
     * that both lateinit fields are set before callers read them.
     */
    fun init(context: Context?) {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.base_layout_label_select, this)
        tvLabel = findViewById(R.id.tvLabel)
        tvValue = findViewById(R.id.tvValue)
    }
}
