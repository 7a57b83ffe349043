/*
 * Search bar that either works as an editable search field or, when the showSearchEdittext
 * attribute is false, shows a static text view in its place. init inflates the layout, reads the
 * three styleable attributes and wires the listeners. After that, the setters only swap the
 * callbacks the listeners read, so they can be called at any time. Text changes flow from the
 * TextWatcher into the optional callbacks and the delete icon's visibility, and the keyboard's
 * search action goes to searchKeyBoardClickListener.
 */
package com.velvivio.lbpet.base.widgets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.velvivio.lbpet.base.R
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.utils.KeyboardUtils
import kotlinx.android.synthetic.main.base_tool_search_layout.view.*

/**
 * des:输入关键字进行搜索
 */
class TopSearchBoxLayout : LinearLayout {

    private var mContext: Context? = null
    private var hintText: String = ""
    private var afterTextChangedCallback: ((editable: Editable?) -> Unit)? = null
    // Receives onTextChanged's start, before and count arguments unchanged, as i, i1 and i2.
    private var searchTextChangeCallback: ((charSequence: CharSequence?, i: Int, i1: Int, i2: Int) -> Unit)? = null
    private var searchKeyBoardClickListener: (() -> Unit)? = null
    // These initializers run before any constructor body, so the values init reads from the
    // attributes are not overwritten.
    private var showSearchEditText = true
    private var showDeleteImage = false

    constructor(context: Context) : super(context){
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init(context, attrs)
    }


    private fun init(context: Context, attrs: AttributeSet?) {
        mContext = context
        LayoutInflater.from(mContext)
            .inflate(R.layout.base_tool_search_layout, this)

        //获取自定义属性
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TopSearchBoxLayout)
        hintText = ta.getString(R.styleable.TopSearchBoxLayout_hintText) ?: ""
        showSearchEditText = ta.getBoolean(R.styleable.TopSearchBoxLayout_showSearchEdittext, true)
        showDeleteImage = ta.getBoolean(R.styleable.TopSearchBoxLayout_showDeleteImg, false)
        ta.recycle()


        setHintEdittext(hintText)
        // In static mode no TextWatcher is attached, so the text callbacks never fire and the
        // delete icon only follows the showDeleteImg attribute.
        if (!showSearchEditText) {
            etSearch.isEnabled = false
            etSearch.isClickable = false
            etSearch.isFocusable = false
            etSearch.isFocusableInTouchMode = false
            etSearch.setOnClickListener(null)
            etSearch.visibility = GONE
            tvSearch.visibility = VISIBLE
        } else {
            etSearch.visibility = VISIBLE
            tvSearch.visibility = GONE
            etSearch.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    //空字符输入的时候也会回调这
                    afterTextChangedCallback?.invoke(s)
                    // Shows the delete icon only while there is text; clearing the field hides it
                    // again.
                    if (s != null && s.toString().isNotEmpty()) {
                        searchIvDelete.visibility = VISIBLE
                    } else {
                        searchIvDelete.visibility = GONE
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {
                    searchTextChangeCallback?.invoke(s, i, i1, i2)
                }
            })
        }
        // Sets the icon's initial state; in edit mode the watcher replaces it at the first text
        // change.
        if (showDeleteImage) {
            searchIvDelete.visibility = VISIBLE
        } else {
            searchIvDelete.visibility = GONE
        }

        // Returns true for every action, so the keyboard's default handling of any action is
        // consumed, but only IME_ACTION_SEARCH reaches the callback.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyBoardClickListener?.invoke()
            }
            true
        }

        searchIvDelete.setOnClickListener {
            // Setting an empty string goes through the watcher, which calls
            // afterTextChangedCallback with the empty text and hides this icon.
            etSearch.setText("")
        }
    }


    /**
     * 获取焦点，显示键盘
     */
    fun focusAndShowKeyboard() {
        etSearch.requestFocus()
        KeyboardUtils.showKeyboard(etSearch)
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(etSearch)
    }


    /**
     * 设置搜索区域的文字
     */
    fun setEditText(text: String) {
        etSearch.setText(text)
        // Puts the cursor after the last character, e.g. position 4 for "abcd"; tvSearch mirrors
        // the text so static mode shows it in place of the hint.
        etSearch.setSelection(text.length)
        etSearch.isFocusable = true
        etSearch.requestFocus()
        tvSearch.text = text
    }

    fun setHintEdittext(hint: String) {
        etSearch.hint = hint
        tvSearch.text = hint
    }

    /**
     * 返回editText搜索框中的内容
     */
    fun getEditText(): String {
        return etSearch.text.toString()
    }

    /**
     * 搜索内容发生变化
     */
    fun setSearchTextChange(SearchTextChange: (charSequence: CharSequence?, i: Int, i1: Int, i2: Int) -> Unit) {
        this.searchTextChangeCallback = SearchTextChange
    }

    /**
     * 搜索内容发生变化
     */
    fun setAfterTextChanged(e: ((editable: Editable?) -> Unit)?) {
        this.afterTextChangedCallback = e
    }

    /**
     * 设置搜索框的点击事件
     */
    fun setTvSearchOnClick(listener: View.OnClickListener) {
        // The click handler is registered on this layout itself, not on tvSearch, and passes the
        // clicked view on to listener.
        click {
            listener.onClick(it)
        }
    }

    fun setSearchKeyBoradOnClickLisener(searchKeyBoradOnClickLisener: (() -> Unit)) {
        this.searchKeyBoardClickListener = searchKeyBoradOnClickLisener
    }
}
