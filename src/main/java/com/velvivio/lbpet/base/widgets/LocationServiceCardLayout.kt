/*
 * A service card that inflates its layout into itself and is filled through bind. bind sets a
 * description, a current price with its unit, a second price and unit drawn with strike-through,
 * and the buy button's click listener. The second price is hidden when it equals the first.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.velvivio.lbpet.base.R
import kotlinx.android.synthetic.main.layout_location_service_card_widget.view.*

class LocationServiceCardLayout : LinearLayout {

    private lateinit var context: Context

    constructor(context: Context): super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        this.context = context
        LayoutInflater.from(context).inflate(R.layout.layout_location_service_card_widget, this)
    }

    // bind sets every field each time, so a reused card shows only the latest data. The listener
    // replaces any earlier one on tvBuy.
    fun bind(desc: String, price1: String, unit1: String, price2: String, unit2: String, listener: View.OnClickListener) {

        tvDesc.text = desc
        tvPrice.text = price1
        tvUnit.text = unit1
        tvPrice2.text = price2
        tvUnit2.text = unit2
        // Strike-through is added to the paint's existing flags. This runs
        // on every bind.
        tvPrice2.paint.flags = tvPrice2.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tvUnit2.paint.flags = tvUnit2.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // This compares strings, not numbers. "99" and "99" hide the struck price, but "99" and
        // "99.0" show it.
        if(price1 == price2){
            tvPrice2.visibility = View.GONE
            tvUnit2.visibility  = View.GONE
        }else{
            tvPrice2.visibility = View.VISIBLE
            tvUnit2.visibility  = View.VISIBLE
        }

        tvBuy.setOnClickListener(listener)

    }
}
