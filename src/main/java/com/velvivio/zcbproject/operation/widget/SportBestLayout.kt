/*
 * Shows a titled card with an icon, a right-side caption and up to three ranked rows of count and
 * description. Background, icon, title and caption come from styled attributes at construction,
 * and the setters can change them later. setData hides all three rows and then reveals one row per
 * supplied item, in list order.
 */
package com.velvivio.zcbproject.operation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velvivio.zcbproject.operation.R

class SportBestLayout : LinearLayout {

    var root:View?=null

    constructor(context: Context?) :super(context) {
        initAttrs(context,null)
    }

    constructor(context: Context?, AttributeSet:AttributeSet?) :super(context,AttributeSet) {
        initAttrs(context,AttributeSet)
    }

    constructor(context: Context?, AttributeSet:AttributeSet?,defStyleAttr:Int) :super(context,AttributeSet,defStyleAttr) {
        initAttrs(context,AttributeSet)
    }

    /**
     * Runs from every constructor; a missing title or caption attribute leaves that text empty,
     * and the closing setData call with an empty list starts the card with every row hidden.
     */
    private fun initAttrs(context: Context?, attrs: AttributeSet?) {
        context ?: return
        root = LayoutInflater.from(context).inflate(R.layout.layout_sport_best_layout, this)
        var typedArray = context.obtainStyledAttributes(attrs,R.styleable.SportBestLayout)
        var bgResId = typedArray.getResourceId(R.styleable.SportBestLayout_sbl_bg, R.drawable.white_bg_8rc)
        root?.setBackgroundResource(bgResId)
        var icon = typedArray.getResourceId(R.styleable.SportBestLayout_sbl_icon,R.drawable.app_trans)
        findViewById<ImageView>(R.id.ivIcon).setImageResource(icon)
        var title = typedArray.getString(R.styleable.SportBestLayout_sbl_title)
        findViewById<TextView>(R.id.tvTitle).text = title
        var rigtTitle = typedArray.getString(R.styleable.SportBestLayout_sbl_right_title)
        typedArray.recycle()
        findViewById<TextView>(R.id.tvRight).text = rigtTitle
        setData(mutableListOf())
    }

    /**
     * Rows are hidden first so that a list shorter than the previous one leaves no stale rows, and
     * items past the third are ignored. Example: two items show rows 1 and 2 and keep row 3
     * hidden.
     */
    fun setData(datas:MutableList<TopItem>){
        findViewById<LinearLayout>(R.id.llTop1).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llTop2).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llTop3).visibility = View.GONE
        if(datas.size>0){
            findViewById<LinearLayout>(R.id.llTop1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTopCount1).text = "${datas[0].count}"
            findViewById<TextView>(R.id.tvTopDes1).text = datas[0].description
        }
        if(datas.size>1){
            findViewById<LinearLayout>(R.id.llTop2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTopCount2).text = "${datas[1].count}"
            findViewById<TextView>(R.id.tvTopDes2).text  = datas[1].description
        }
        if(datas.size>2){
            findViewById<LinearLayout>(R.id.llTop3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTopCount3).text = "${datas[2].count}"
            findViewById<TextView>(R.id.tvTopDes3).text  = datas[2].description
        }
    }

    fun setTitle(title:String){
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun setRightTitle(title:String){
        findViewById<TextView>(R.id.tvRight).text = title
    }

    fun setIcon(icon:Int){
        findViewById<ImageView>(R.id.ivIcon).setImageResource(icon)
    }
    /**
     * Holds one ranked row: count is shown through string conversion, description as given.
     */
    class TopItem(count:Int,desc:String){
        val count = count
        val description = desc
    }
}
