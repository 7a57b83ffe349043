/*
 * A base screen for composing a content post: a subclass fills the protected view fields in
 * initViews, then initData reads the intent extras, caps and fills the image picker, wires the
 * back, submit, text and media listeners, and last calls loadData. A live counter under the
 * description shows "length/limit", where the limit is 60 when the picker holds a video and 500
 * otherwise. Subclasses hook in through onSubmit and onImagesChanged. Besides the fields, the
 * layout must contain views with the ids etDesc, imageSelectLayout and tvDescCount, because the
 * counter looks them up directly.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ypx.imagepicker.bean.ImageItem
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.widgets.imagepicker.ImageSelectLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.setOnClickAction
import com.velvivio.zcj_common_libs.common.extensions.setOnSingleClickListener

/**
 * 内容发布页基类
 */
abstract class ContentBaseSubmitActivity : CommBaseActivity() {

    protected var imageLayout: ImageSelectLayout? = null
    protected var descCountView: TextView? = null
    protected var backView: View? = null
    protected var submitView: View? = null
    protected var descEditText: EditText? = null

    protected lateinit var mContext: Context

    /**
     * Read from the "key_crop_type" intent extra, defaulting to 0 when absent.
     */
    private var cropType: Int = 0

    /**
     * Open so a subclass can change it; initData copies it into imageLayout.maxCount before any
     * images are set, so preselected images are held to the same cap.
     */
    protected open val maxImageCount: Int = 3

    /**
     * 初始化布局，需要初始化 descCountView、submitView、backView、imageLayout、descEditText
     */
    abstract override fun initViews()

    /**
     * mContext is set first because updateDescCount uses it for the red colour. The view fields
     * below were set by initViews, which the base's onShow has run. The subclass's loadData runs
     * last.
     */
    override fun initData() {
        mContext = this;

        cropType = intent.getIntExtra("key_crop_type", 0)
        imageLayout?.apply {
            maxCount = maxImageCount
        }
        // A missing "images" extra yields an empty list, so setImages always receives a non-null
        // list.
        val images: ArrayList<ImageItem> = intent.getParcelableArrayListExtra("images")
                ?: arrayListOf()
        setImages(false, images)
        // Shows the counter before any typing, for example "0/500" for an empty description with
        // no video.
        updateDescCount()

        backView?.setOnClickAction {
            finish()
        }
        submitView?.setOnSingleClickListener {
            onSubmit()
        }
        // Only afterTextChanged does work, so the counter is refreshed once per edit.
        descEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                updateDescCount()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        imageLayout?.apply {
            setOnViewClickListener(object : ImageSelectLayout.OnImageChangeListener {
                override fun onItemRemoved(removePosition: Int) {
                }

                // Switching between video and images changes the limit from 500 to 60 or back, so
                // the subclass hook runs first and then the counter is recomputed against the new
                // limit.
                override fun onVideoStateChanged(videoFlag: Boolean) {
                    onImagesChanged(videoFlag)
                    updateDescCount()
                }
            })
        }
        loadData()
    }

    protected open fun onImagesChanged(videoFlag: Boolean) {

    }

    override fun initListener() {
    }

    protected open fun onSubmit() {

    }

    /**
     * Works from the views looked up by id rather than the fields: 520 characters with no video
     * gives "520/500" with "520" in red, and 70 characters with a video gives "70/60". The span
     * covers only the count digits, from 0 to descContent.length.
     */
    protected fun updateDescCount() {
        var descs = findViewById<EditText>(R.id.etDesc)?.text ?: ""
        var descContent = descs.length.toString()
        var descCountString =
                SpannableString("$descContent/${getMaxTextLength(findViewById<ImageSelectLayout>(R.id.imageSelectLayout).hasVideo())}")
        // The red colour applies only when the length is strictly greater than the limit, so
        // exactly 500 stays uncoloured.
        if (descs.length > getMaxTextLength(findViewById<ImageSelectLayout>(R.id.imageSelectLayout).hasVideo())) {
            descCountString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ml_red)),
                    0, descContent.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        findViewById<TextView>(R.id.tvDescCount).text = descCountString
    }

    /**
     * Replaces the picker's contents with imageList.
     */
    protected fun setImages(isTakePhoto: Boolean, imageList: ArrayList<ImageItem>) {
        imageLayout?.setData(imageList)
    }

    /**
     * This is the same limit the counter shows and a subclass's submit check can use, so the two
     * stay in step.
     */
    fun getMaxTextLength(videoFlag: Boolean): Int {
        return if (videoFlag) 60 else 500
    }
}
