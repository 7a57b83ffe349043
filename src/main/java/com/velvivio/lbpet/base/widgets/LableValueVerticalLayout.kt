/*
 * A labelled value widget that inflates its layout into itself, reads its styled attributes once
 * in init, and shows the value either in an editable field with a clear icon or in a read-only
 * text view. init copies the text, hint, colours, size and gravity onto both the text view and the
 * edit field, and then the mode picks which of the two is visible. setMode only swaps visibility,
 * while setText and getText go to whichever view the current mode uses. Because of this, text set
 * in one mode is not carried over when the mode changes.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.velvivio.lbpet.base.R
import kotlinx.android.synthetic.main.layout_lable_value_verticel_widget.view.*

class LableValueVerticalLayout : LinearLayout {

    // Mode 0 shows the editable field; these two show the value as plain text.
    companion object{
        private const val MODE_TEXT_WITH_HINT = 1
        private const val MODE_TEXT = 2
    }

    private lateinit var context: Context
    private var mode: Int? = null
    private var lable: String? = null
    private var lableColor = 0
    private var lableSize = 0f
    private var value: String? = null
    private var valueColor = 0
    private var valueSize= 0f
    private var valueHintColor = 0
    private var valueHint: String? = null
    private var errorImageRes = 0
    private var backgroundRes = 0
    // The default of 1 maps to Gravity.LEFT. The attribute values 0 to 3 map to TOP, LEFT, RIGHT
    // and BOTTOM, and any other value also falls back to LEFT.
    private var valueGravity = 1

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
        // The layout is inflated with this as root, so its children are attached here and the
        // synthetic properties such as tvLable resolve. This must run before any attribute is
        // applied to those views.
        LayoutInflater.from(context).inflate(R.layout.layout_lable_value_verticel_widget, this)
        val array = context.obtainStyledAttributes(attrs, R.styleable.LableValueVerticelLayout)
        mode = array.getInt(R.styleable.LableValueVerticelLayout_lvv_mode, 0)
        lable = array.getString(R.styleable.LableValueVerticelLayout_lvv_lable)
        tvLable.text = lable ?: ""
        // Colours are read as resource IDs and resolved through resources.getColor. An attribute
        // that is not a resource reference yields the default resource instead.
        lableColor = array.getResourceId(R.styleable.LableValueVerticelLayout_lvv_lableColor, R.color.my_color_888888)
        tvLable.setTextColor(resources.getColor(lableColor))
        // getDimension returns pixels, hence COMPLEX_UNIT_PX below. The default of 0 means the
        // size from the layout XML is kept.
        lableSize = array.getDimension(R.styleable.LableValueVerticelLayout_lvv_lableSize, 0f)
        if(lableSize > 0){
            tvLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, lableSize)
        }
        value = array.getString(R.styleable.LableValueVerticelLayout_lvv_value)
        tvValue.text = value
        editValue.setText(value)
        valueGravity = array.getInt(R.styleable.LableValueVerticelLayout_lvv_val_gravity, 1)
        tvValue.gravity = when(valueGravity){
            0 -> Gravity.TOP
            1 -> Gravity.LEFT
            2 -> Gravity.RIGHT
            3 -> Gravity.BOTTOM
            else -> Gravity.LEFT
        }
        // The edit field uses the same gravity mapping as tvValue, so both views align alike
        // whichever one the mode shows.
        editValue.gravity = when(valueGravity){
            0 -> Gravity.TOP
            1 -> Gravity.LEFT
            2 -> Gravity.RIGHT
            3 -> Gravity.BOTTOM
            else -> Gravity.LEFT
        }
        valueColor = array.getResourceId(R.styleable.LableValueVerticelLayout_lvv_valColor, R.color.my_color_585858)
        tvValue.setTextColor(resources.getColor(valueColor))
        editValue.setTextColor(resources.getColor(valueColor))
        valueSize = array.getDimension(R.styleable.LableValueVerticelLayout_lvv_valSize, 0f)
        if(valueSize > 0){
            tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize)
            editValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize)
        }
        valueHint = array.getString(R.styleable.LableValueVerticelLayout_lvv_valHint)
        tvValue.hint = valueHint
        editValue.hint = valueHint
        valueHintColor = array.getResourceId(R.styleable.LableValueVerticelLayout_lvv_valHintColor, R.color.my_color_D8D8D8)
        tvValue.setHintTextColor(resources.getColor(valueHintColor))
        editValue.setHintTextColor(resources.getColor(valueHintColor))
        errorImageRes = array.getResourceId(R.styleable.LableValueVerticelLayout_lvv_errImgRes, R.mipmap.ic_wrong)
        ivError.setImageResource(errorImageRes)
        backgroundRes = array.getResourceId(R.styleable.LableValueVerticelLayout_lvv_bgRes, R.drawable.bg_shape_gray)
        llRootView.setBackgroundResource(backgroundRes)

        // The mode attribute defaults to 0, so leaving it unset gives the editable field. A value
        // outside 0 to 2 matches no branch, and the layout's own visibilities stay. Inside each
        // branch, a null value or hint becomes an empty string.
        when (mode) {
            0 -> {
                llEdit.visibility = View.VISIBLE
                tvValue.visibility = View.GONE
                if(valueHint != null){
                    editValue.hint = valueHint
                }else{
                    editValue.hint = ""
                }
                if(value != null){
                    editValue.setText(value)
                }else{
                    editValue.setText("")
                }
            }
            MODE_TEXT -> {
                llEdit.visibility = View.GONE
                tvValue.visibility = View.VISIBLE
                if(value != null){
                    tvValue.text = value
                }else{
                    tvValue.text = ""
                }
            }
            MODE_TEXT_WITH_HINT -> {
                llEdit.visibility = View.GONE
                tvValue.visibility = View.VISIBLE
                if(valueHint != null){
                    tvValue.hint = valueHint
                }else{
                    tvValue.hint = ""
                }
                if(value != null){
                    tvValue.text = value
                }else{
                    tvValue.text = ""
                }

            }
        }

        // The clear icon follows the field's focus: see onFocusChanged.
        editValue.setOnFocusChangeListener { view, hasFocus ->
            onFocusChanged(view, hasFocus)
        }

        ivDel.setOnClickListener { onDeleteClick(it) }
        // The TypedArray is recycled only after the last attribute read, since reading it
        // afterwards is not allowed.
        array.recycle()
    }

    // The delete icon is shown only while the edit field has focus and is gone otherwise.
    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        if(hasFocus){
            ivDel.visibility = View.VISIBLE
        }else{
            ivDel.visibility = View.GONE
        }
    }

    // Clearing only empties the edit field; tvValue is left as it is.
    private fun onDeleteClick(view: View) {
        editValue.setText("")
    }

    // Only visibility changes here; text and hint stay on the view that held them. An unknown
    // value, such as 5, is stored but changes nothing visible, and it later makes setText a no-op
    // and getText return "".
    fun setMode(i: Int) {
        mode = i
        when (mode) {
            0 -> {
                llEdit.visibility = View.VISIBLE
                tvValue.visibility = View.GONE
            }
            MODE_TEXT_WITH_HINT, MODE_TEXT -> {
                llEdit.visibility = View.GONE
                tvValue.visibility = View.VISIBLE
            }
        }
    }

    // The string goes to the view for the current mode, and null becomes "". For example, in mode
    // 2, setText(null) leaves tvValue empty.
    fun setText(s: String?) {
        when (mode) {
            0 -> {
                editValue.setText(s ?: "")
            }
            MODE_TEXT_WITH_HINT, MODE_TEXT -> {
                tvValue.text = s ?: ""
            }
        }
    }

    // Reads from the same view that setText writes for the current mode. An unrecognised mode
    // yields "".
    fun getText(): String {
        return when (mode) {
            0 -> {
                editValue.text.toString()
            }
            MODE_TEXT_WITH_HINT, MODE_TEXT -> {
                tvValue.text.toString()
            }
            else -> {
                ""
            }
        }
    }

    fun setLable(lab: String) {
        tvLable.text = lab
    }

    fun getLable(): String {
        return tvLable.text.toString()
    }

    // The raw views are exposed so callers can style them or attach listeners beyond what the
    // attributes cover.
    fun getLableView() : TextView {
        return tvLable
    }

    fun getValueView() : TextView {
        return tvValue
    }

    fun getEditView() : EditText {
        return editValue
    }
}
