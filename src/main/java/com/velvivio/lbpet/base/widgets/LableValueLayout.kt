/*
 * Builds a label-value row as a compound LinearLayout. It inflates a layout holding a label, a
 * read-only value TextView, an EditText inside an edit container, a right icon, a clear icon and a
 * divider, then styles them from the LableValueLayout XML attributes. Every constructor runs
 * initView, which reads the attributes once, applies them, and finally picks the visible value
 * view from the mode. The mode field is the state that setMode, setText and getText all branch on,
 * so text is written to and read from whichever view the current mode shows.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velvivio.lbpet.base.R

/**
 * describe:标签-值控件
 */
class LableValueLayout : LinearLayout {

    private var context: Context? = null

    /**
     * 编辑模式，默认不串样式，可切换
     */
    private var mode: Int? = null
    /**
     * 标签
     */
    private var lable: String? = null
    /**
     * 标签颜色resId
     */
    private var lableColor: Int = 0
    /**
     * 标签文字大小
     */
    private var lableSize: Float = 0f

    /**
     * value
     */
    private var value: String? = null
    /**
     * value文字颜色
     */
    private var valColor: Int = 0
    /**
     * value文字大小
     */
    private var valSize: Float = 0f
    /**
     * value提示信息（hint）文字颜色
     */
    private var valHintColor: Int = 0
    /**
     * value提示信息（hint）文字
     */
    private var valHint: String? = null

    /**
     * 右边图标resId
     */
    private var rightImgRes: Int = 0

    /**
     * Together with 0 (edit mode, also the attribute default) these give three modes; any other
     * number matches no branch, so initView and setMode leave visibilities as inflated, setText
     * writes nothing and getText returns an empty string.
     */
    companion object {
        /**
         * 箭头模式
         */
        private const val MODE_ARROW: Int = 0x01

        /**
         * 无箭头模式
         */
        private const val MODE_PLAIN: Int = 0x02
    }

    /**
     * 根布局背景等
     */
    private var bgRes: Int = 0
    /**
     * Holds a resource id, not a color value, because it is passed to setBackgroundResource on the
     * divider.
     */
    private var lineColor: Int = 0
    /**
     * Pixel height from getDimension; toInt truncates, so 1.7px becomes a 1px divider.
     */
    private var lineHeight: Float = 0f
    private var showLine: Boolean = true

    /**
     * 输入类型
     */
    private var inputType : Int = 0



    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    /**
     * defStyleAttr reaches only the superclass; initView reads attributes without it.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    /**
     *  Label-value widget 初始化方法
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        this.context = context
        // Inflating with this as root attaches the children to this layout, which every
        // findViewById here and in the public methods depends on.
        LayoutInflater.from(context).inflate(R.layout.layout_lable_value_widget, this)
        // The TypedArray stays open until recycle at the end; with null attrs each read returns
        // its default.
        val array = context.obtainStyledAttributes(attrs, R.styleable.LableValueLayout)
        //编辑模式


        mode = array.getInt(R.styleable.LableValueLayout_lv_mode, 0)

        lable = array.getString(R.styleable.LableValueLayout_lv_lable)
        findViewById<TextView>(R.id.tvLable).setText(lable ?: "")
        // getResourceId yields the default color resource when the attribute is absent; the id is
        // then resolved through resources.getColor.
        lableColor =
            array.getResourceId(R.styleable.LableValueLayout_lv_lableColor, R.color.my_color_585858)
        findViewById<TextView>(R.id.tvLable).setTextColor(resources.getColor(lableColor))
        // getDimension already returns pixels, so COMPLEX_UNIT_PX avoids scaling twice; 0 means
        // unset and keeps the layout's own size.
        lableSize = array.getDimension(R.styleable.LableValueLayout_lv_lableSize, 0f)
        if (lableSize > 0) {
            findViewById<TextView>(R.id.tvLable).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                lableSize
            )
        }


        // The value goes into both the TextView and the EditText so both hold it whatever the
        // mode; the mode branch below writes it again into the visible one.
        value = array.getString(R.styleable.LableValueLayout_lv_value)
        findViewById<TextView>(R.id.tvValue).setText(value)
        findViewById<EditText>(R.id.etValue).setText(value)
        //输入类型
        inputType = array.getInt(R.styleable.LableValueLayout_lv_inputType,0)
        // Only 1 is handled, switching the field to numeric input; other values keep the layout's
        // input type.
        if(inputType == 1){
            findViewById<EditText>(R.id.etValue).inputType = InputType.TYPE_CLASS_NUMBER
        }
        valColor =
            array.getResourceId(R.styleable.LableValueLayout_lv_valColor, R.color.my_color_585858)
        findViewById<TextView>(R.id.tvValue).setTextColor(resources.getColor(valColor))
        findViewById<EditText>(R.id.etValue).setTextColor(resources.getColor(valColor))
        valSize = array.getDimension(R.styleable.LableValueLayout_lv_valSize, 0f)
        if (valSize > 0) {
            findViewById<TextView>(R.id.tvValue).setTextSize(TypedValue.COMPLEX_UNIT_PX, valSize)
            findViewById<EditText>(R.id.etValue).setTextSize(TypedValue.COMPLEX_UNIT_PX, valSize)
        }

        valHint = array.getString(R.styleable.LableValueLayout_lv_valHint)
        findViewById<TextView>(R.id.tvValue).hint = valHint
        findViewById<EditText>(R.id.etValue).hint = valHint
        valHintColor = array.getResourceId(
            R.styleable.LableValueLayout_lv_valHintColor,
            R.color.my_color_9B9B9B
        )
        findViewById<TextView>(R.id.tvValue).setHintTextColor(resources.getColor(valHintColor))
        findViewById<EditText>(R.id.etValue).setHintTextColor(resources.getColor(valHintColor))

        // The icon is loaded in every mode, so a later setMode(1) shows the right image.
        rightImgRes =
            array.getResourceId(R.styleable.LableValueLayout_lv_rightImgRes, R.mipmap.ic_line_right)
        findViewById<ImageView>(R.id.ivRight).setImageResource(rightImgRes)


        bgRes = array.getResourceId(R.styleable.LableValueLayout_lv_bgRes, R.color.my_color_white)
        findViewById<LinearLayout>(R.id.llRootView).setBackgroundResource(bgRes)

        lineColor =
            array.getResourceId(R.styleable.LableValueLayout_lv_lineColor, R.color.my_color_f1f1f1)
        findViewById<View>(R.id.lineView).setBackgroundResource(lineColor)
        lineHeight = array.getDimension(R.styleable.LableValueLayout_lv_lineHeight, 1f)
        // The params are changed and assigned back so the divider picks up the new height.
        val layoutParam = findViewById<View>(R.id.lineView).layoutParams
        layoutParam.height = lineHeight.toInt()
        findViewById<View>(R.id.lineView).layoutParams = layoutParam
        showLine = array.getBoolean(R.styleable.LableValueLayout_lv_showLine, true)
        if (showLine) {
            findViewById<View>(R.id.lineView).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.lineView).visibility = View.GONE
        }

        // Example: lv_mode=1 shows the value text and right icon, lv_mode=2 the text alone; a null
        // value or hint becomes an empty string.
        if (mode == MODE_ARROW) {//箭头模式
            findViewById<LinearLayout>(R.id.llEdit).visibility = View.GONE
            findViewById<TextView>(R.id.tvValue).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivRight).visibility = View.VISIBLE
            if(valHint!=null){
                findViewById<TextView>(R.id.tvValue).hint = valHint
            }else{
                findViewById<TextView>(R.id.tvValue).hint = ""
            }
            if (value != null) {
                findViewById<TextView>(R.id.tvValue).setText(value)
            } else {
                findViewById<TextView>(R.id.tvValue).setText("")
            }
        } else if (mode == MODE_PLAIN) {//无箭头模式
            // Plain mode does not reassign the hint, so the TextView keeps the possibly null hint
            // set earlier.
            findViewById<LinearLayout>(R.id.llEdit).visibility = View.GONE
            findViewById<TextView>(R.id.tvValue).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivRight).visibility = View.GONE
            if (value != null) {
                findViewById<TextView>(R.id.tvValue).setText(value)
            } else {
                findViewById<TextView>(R.id.tvValue).setText("")
            }
        } else if (mode == 0) {//编辑模式
            findViewById<LinearLayout>(R.id.llEdit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvValue).visibility = View.GONE
            findViewById<ImageView>(R.id.ivRight).visibility = View.GONE
            if(valHint!=null){
                findViewById<EditText>(R.id.etValue).hint = valHint
            }else{
                findViewById<EditText>(R.id.etValue).hint = ""
            }
            if (value != null) {
                findViewById<EditText>(R.id.etValue).setText(value)
            } else {
                findViewById<EditText>(R.id.etValue).setText("")
            }
        }

        // The clear icon is shown while the field has focus and hidden once focus leaves.
        findViewById<EditText>(R.id.etValue).setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                findViewById<ImageView>(R.id.ivDel).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivDel).visibility = View.GONE
            }
        }

        // Clearing goes through setText, so each TextWatcher added via seteditValueWacher sees the
        // change.
        findViewById<ImageView>(R.id.ivDel).setOnClickListener { view ->
            findViewById<EditText>(R.id.etValue).setText("")
        }

        // Recycled after the last attribute read; the array must not be used after this.
        array.recycle()
    }


    /**
     * 动态设置编辑模式
     */
    public fun setMode(mode: Int) {
        // Only visibilities change: text is not copied between the TextView and the EditText, so
        // after switching, getText reads whatever the newly shown view already held.
        this.mode = mode
        if (this.mode == MODE_ARROW) {
            //箭头模式
            findViewById<LinearLayout>(R.id.llEdit).visibility = View.GONE
            findViewById<TextView>(R.id.tvValue).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivRight).visibility = View.VISIBLE
        } else if (this.mode == MODE_PLAIN) {
            //无箭头模式
            findViewById<LinearLayout>(R.id.llEdit).visibility = View.GONE
            findViewById<TextView>(R.id.tvValue).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivRight).visibility = View.GONE
        } else if (this.mode == 0) {
            //编辑模式
            findViewById<LinearLayout>(R.id.llEdit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvValue).visibility = View.GONE
            findViewById<ImageView>(R.id.ivRight).visibility = View.GONE
        }
    }

    /**
     * 设置内容
     */
    public fun setText(text: String?) {
        // Writes to the view the current mode shows, mapping null to an empty string.
        if (this.mode == MODE_ARROW) {
            //箭头模式
            findViewById<TextView>(R.id.tvValue).setText(text ?: "")
        } else if (this.mode == MODE_PLAIN) {
            //无箭头模式
            findViewById<TextView>(R.id.tvValue).setText(text ?: "")
        } else if (this.mode == 0) {
            //编辑模式
            findViewById<EditText>(R.id.etValue).setText(text ?: "")
        }
    }

    /**
     * 获取内容
     */
    public fun getText(): String {
        // Reads from the same view setText writes to, so the result depends on the mode at call
        // time.
        return if (this.mode == MODE_ARROW) {
            //箭头模式
            findViewById<TextView>(R.id.tvValue).text.toString()
        } else if (this.mode == MODE_PLAIN) {
            //无箭头模式
            findViewById<TextView>(R.id.tvValue).text.toString()
        } else if (this.mode == 0) {
            //编辑模式
            findViewById<EditText>(R.id.etValue).text.toString()
        } else {
            ""
        }
    }

    /**
     * 设置lable
     */
    public fun setLable(lab: String) {
        // Changes only the shown text; the lable field keeps its XML value.
        findViewById<TextView>(R.id.tvLable).setText(lab)
    }

    /**
     * 获取lable
     */
    public fun getLable(): String {
        return findViewById<TextView>(R.id.tvLable).text.toString()
    }

    /**
     * 获取标签TextView
     */
    public fun getLableView(): TextView {
        // Returns the inflated child itself; changes made through it bypass the mode logic.
        return findViewById(R.id.tvLable)
    }

    /**
     * 获取文本控件TextView
     */
    public fun getValueView(): TextView {
        return findViewById(R.id.tvValue)
    }

    /**
     * 获取编辑控件EditText
     */
    public fun getEditView(): EditText {
        return findViewById(R.id.etValue)
    }

    /**
     * 获取右边图标ImageView
     */
    public fun getRightImageView(): ImageView {
        return findViewById(R.id.ivRight)
    }

    /**
     * 输入框监听器
     */
    public fun seteditValueWacher(etValueWatcher: TextWatcher) {
        // Adds a watcher on each call rather than replacing one, so calling it twice reports every
        // change twice.
        findViewById<EditText>(R.id.etValue).addTextChangedListener(etValueWatcher)
    }

    /**
     * 设置输入框光标位置
     */
    public fun setEtValueSelection(position: Int) {
        // position must lie between 0 and the current text length, or EditText.setSelection throws
        // IndexOutOfBoundsException.
        findViewById<EditText>(R.id.etValue).setSelection(position)
    }



}
