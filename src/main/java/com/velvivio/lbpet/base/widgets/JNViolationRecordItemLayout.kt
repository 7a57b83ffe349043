/*
 * Inflates a fixed record-row layout into itself when constructed. It also stores the context and
 * a listener given through setListener, whose interface declares no members.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.velvivio.lbpet.base.R

class JNViolationRecordItemLayout : LinearLayout {
    private var mContext: Context? = null

    constructor(context: Context) : super(context) { init(context, null) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init(context, attrs) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * All three constructors route here, so the layout's children are inflated once per instance,
     * directly under this LinearLayout.
     */
    fun init(context: Context, attrs: AttributeSet?) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.layout_jn_violation_record_item, this)
    }

    interface ViolationRecordListener

    private var listener: ViolationRecordListener? = null

    fun setListener(_listener: ViolationRecordListener) {
        this.listener = _listener
    }
}
