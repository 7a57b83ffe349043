/*
 * Shows a grid of picked images or videos, with an add tile that opens the picker and a close
 * button on each tile. imageList holds all the state. setData, picker results and removals each
 * change it, then rebuildItems drops every child view and inflates the grid again from the list.
 * After each rebuild the listener learns whether the first item is a video, and a removal also
 * reports the removed index. getImageUrls reads the same list to give one address per item.
 */
package com.velvivio.lbpet.base.widgets.imagepicker

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.data.OnImagePickCompleteListener2
import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger

/**
 * 图片选择布局
 */
class ImageSelectLayout : GridLayout {

    /**
     * 初始属性
     */
    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Called from every constructor. Property initializers have already run by then, so
        // spanCount is 3 here. attrs is not read.
        columnCount = spanCount
    }

    /**
     * Backs every tile. It is public for reading and is changed in place, never replaced.
     */
    val imageList: ArrayList<ImageItem> = ArrayList<ImageItem>()

    private var spanCount: Int = 3

    /**
     * Upper bound on items. It is passed to the picker, and the add tile is hidden once the list
     * reaches it.
     */
    var maxCount: Int = 6

    private var listener: OnImageChangeListener? = null

    fun setData(list: ArrayList<ImageItem>?) {
        // A null list is ignored and leaves the current items in place. Otherwise the contents are
        // copied in and the grid is redrawn.
        if (list != null) {
            this.imageList.clear()
            this.imageList.addAll(list)
            rebuildItems()
        }
    }

    /**
     * 设置点击事件
     */
    fun setOnViewClickListener(listener: OnImageChangeListener) {
        this.listener = listener
    }

    /**
     * When true, the picker is limited to images and the add tile always shows the image hint.
     */
    var isOnlyImage = false

    private fun addAddButton(inflater: LayoutInflater, params: android.view.ViewGroup.LayoutParams) {
        val addLayout = inflater.inflate(R.layout.base_layout_image_select_add, this, false)
        addLayout.layoutParams = params

        val llAdd = addLayout.findViewById<View>(R.id.llAdd)
        val tvAddHint = addLayout.findViewById<TextView>(R.id.tvAddHint)

        // The mixed image/video hint appears only for an empty grid that allows video. In every
        // other case the image hint is used.
        if (imageList.isEmpty() && !isOnlyImage) {
            tvAddHint.text = "添加图片/视频"
        } else {
            tvAddHint.text = "上传图片"
        }

        ViewClickUtils.setOnClick(llAdd) {
            showPicker()
        }
        addView(addLayout)
    }

    private fun rebuildItems() {
        removeAllViews()

        val inflater = LayoutInflater.from(context)

        val count = imageList.size
        // Tiles are square. For example, on a 1080 px screen at density 3, 16 dp is 48 px, so each
        // side is (1080 - 48) / 3 = 344 px.
        val itemSize: Int = (getScreenWidth() - dpToPx(16f)) / spanCount
        val params = ViewGroup.LayoutParams(itemSize, itemSize)

        if (imageList.size == 0) {
            addAddButton(inflater, params)
        } else {
            // 先加选中图片（或视频）
            if (count > 0) {
                for (i in 0 until count) {
                    val view = inflater.inflate(R.layout.base_layout_image_select_item, this, false)
                    view.layoutParams = params
                    bindItem(view, i)
                    addView(view)
                }
            }

            // 仅在非视频时显示“添加”按钮
            val first = imageList.get(0)
            val isVideo = first?.isVideo ?: false
            // No add tile follows a first item that is a video. Images get one while size <
            // maxCount, so six images with maxCount 6 show none.
            if (!isVideo && imageList.size < maxCount) {
                addAddButton(inflater, params)
            }
        }

        // Fires on every rebuild, even when the video state has not changed.
        listener?.onVideoStateChanged(hasVideo())
    }

    private fun showPicker() {
        // The picker needs an Activity. If the context matches neither branch, the tap does
        // nothing.
        val ctx: Any = context
        val activity: Activity? = when (ctx) {
            is Activity -> ctx
            is Fragment -> ctx.activity
            else -> null
        }
        if (activity != null) {
            if (isOnlyImage) {
                // The current list is passed as the starting selection, and the picker's result
                // replaces it completely through setData.
                ImagePreviewHelper.onlyImageBuilder().setImageList(imageList).setMaxCount(maxCount).start(activity, object : OnImagePickCompleteListener2 {
                    override fun onPickFailed(e: PickerError?) {
                        Logger.log("marlo " + e?.message)
                    }

                    override fun onImagePickComplete(list: ArrayList<ImageItem>?) {
                        setData(list)
                    }

                })
            } else {
                ImagePreviewHelper.mixedBuilder()
                        .setMaxCount(maxCount)
                        .setImageList(imageList).start(activity, object : OnImagePickCompleteListener2 {
                            override fun onPickFailed(e: PickerError?) {
                                Logger.log("marlo " + e?.message)
                            }

                            override fun onImagePickComplete(list: ArrayList<ImageItem>?) {
                                setData(list)
                            }

                        })
            }
        }
    }

    fun bindItem(layout: View, position: Int) {
        val ivVideoThumb = layout.findViewById<ImageView>(R.id.ivVideoThumb)
        val ivClose = layout.findViewById<ImageView>(R.id.ivClose)
        val ivVideoFlag = layout.findViewById<ImageView>(R.id.ivVideoFlag)

        // A video shows its thumbnail and the flag. An image loads cropUrl when it is non-empty,
        // otherwise path.
        val isVideo = imageList[position].isVideo
        if (isVideo) {
            val ivi: ImageItem = imageList[position]
            ImageLoader.getInstance().loadImage(context, ivVideoThumb, 2.0f, ivi.videoImageUri)
            ivVideoFlag.visibility = View.VISIBLE
        } else {
            ivVideoFlag.visibility = View.GONE
            val ivi: ImageItem = imageList[position]
            ImageLoader.getInstance().loadImage(context, ivVideoThumb, 2.0f, if (!TextUtils.isEmpty(ivi.cropUrl)) ivi.cropUrl else ivi.path)
        }

        ivClose?.let {
            ViewClickUtils.setOnClick(it) {
                // position is the index captured at bind time. It stays valid because rebuildItems
                // binds every tile again after each removal.
                imageList.removeAt(position)
                listener?.onItemRemoved(position)
                rebuildItems()
            }
        }
    }


    interface OnImageChangeListener {
        /**
         * item删除事件
         */
        fun onItemRemoved(position: Int)

        fun onVideoStateChanged(hasVideo: Boolean)
    }

    fun getScreenWidth(): Int {
        val wm = CommBaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val dm = DisplayMetrics()
        assert(wm != null)
        // Width comes from the default display metrics of the application's window manager, not
        // from this view's measured width.
        wm!!.defaultDisplay.getMetrics(dm)
        // 返回屏幕宽度
        return dm.widthPixels
    }

    fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
    }

    fun hasVideo(): Boolean {
        // Only the first item is checked, the same item rebuildItems looks at when deciding on the
        // add tile.
        if (imageList.size > 0) {
            return imageList[0].isVideo
        }
        return false
    }

    fun getImageUrls(): ArrayList<String> {
        val urls = ArrayList<String>()
        // One entry per item in list order: cropUrl when it is non-empty, otherwise path.
        for (item in imageList) {
            if (!TextUtils.isEmpty(item.cropUrl)) {
                urls.add(item.cropUrl)
            } else {
                urls.add(item.path)
            }
        }

        return urls
    }
}
