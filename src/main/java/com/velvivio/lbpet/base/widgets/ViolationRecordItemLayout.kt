/*
 * A LinearLayout that inflates its item layout into itself from every constructor and keeps a
 * listener slot for its host.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.velvivio.lbpet.base.R

class ViolationRecordItemLayout : LinearLayout {

    private var savedContext: Context? = null
    private var listener: Listener? = null

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    /**
     * Inflating with this view as root attaches the layout's views directly as children, so each
     * further call adds another copy.
     */
    fun initView(context: Context, attrs: AttributeSet?) {
        savedContext = context
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_violation_record_item, this)
    }

    fun setListener(_listener: Listener) {
        this.listener = _listener
    }

    /**
     * Declares no methods, so setListener only records which object is attached.
     */
    interface Listener
}
