/*
 * Overlay label in a FrameLayout that shows a pet name beside an explanation icon and text. Every
 * constructor runs inflateViews, which caches the three child views. The setters write through
 * those cached references and do nothing if a view is null. Names longer than SHOW_TEXT_COUNT are
 * cut short with an ellipsis.
 */
package com.velvivio.zcbproject.operation.widget.gps

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velvivio.zcbproject.operation.R

/**
 * 说明标签: 宠物名称+说明图标+说明文字
 */
class MapExplainLayout: FrameLayout {
    var tvPetName: TextView? = null;
    var tvOperatorExplain: TextView? = null;
    var ivExplain : ImageView? = null;
    /**
     * Character limit for the shown pet name; because it is a var, changing it affects only later
     * setPetName calls.
     */
    var SHOW_TEXT_COUNT = 7
    constructor(context: Context) : super(context) {
        inflateViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateViews()
    }

    fun inflateViews() {
        val view: View = LayoutInflater.from(getContext()).inflate(R.layout.layout_nb_gps_explain, this,true)
        tvPetName = view.findViewById(R.id.tvPetName)
        tvOperatorExplain = view.findViewById(R.id.tvOperatorExplain)
        ivExplain = view.findViewById(R.id.ivExplain)
    }

    /**
     * 设置宠物名称
     */
    fun setPetName(petName: String){
        if(petName.length <= SHOW_TEXT_COUNT){
            tvPetName?.setText(petName)
        }else{
            // With the limit of 7, a 10-character name keeps its first 7 characters plus "...",
            // while a 7-character name is shown whole.
            tvPetName?.setText( petName.substring(0, SHOW_TEXT_COUNT) + "...")
        }
    }

    /**
     * 设置说明图标
     */
    fun setExplainImageView(resId: Int){
        ivExplain?.setImageResource(resId)
    }

    /**
     * 设置说明文字
     */
    fun setExplainText(text:String){
        tvOperatorExplain?.setText(text)
    }

    fun setExplainVisible(visible: Boolean){
        // The icon and the text are toggled together, and GONE removes them from the layout
        // instead of leaving blank space.
        if(visible == false){
            ivExplain?.visibility = View.GONE
            tvOperatorExplain?.visibility = View.GONE
        }else{
            ivExplain?.visibility = View.VISIBLE
            tvOperatorExplain?.visibility = View.VISIBLE
        }
    }

}
