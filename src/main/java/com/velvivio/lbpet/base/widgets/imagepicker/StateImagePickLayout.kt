/*
 * Renders a square-celled image grid of up to three pictures and gates adding a new one behind a
 * camera permission check. setData replaces the held list, and refreshViews rebuilds every cell
 * from it, adding a trailing add cell while the count is below the cap. Tapping the add cell asks
 * the listener's canAdd, requests the camera permission through RxPermissions, then offers camera
 * or album and starts the picker on the held Activity with requestCode. The result goes back to
 * that Activity, so the caller must pass the new list to setData for it to show.
 */
package com.velvivio.lbpet.base.widgets.imagepicker

import android.Manifest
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

import com.lwkandroid.imagepicker.data.ImagePickType
import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.utils.DialogUtils
import com.velvivio.lbpet.base.utils.ImagePickerUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class StateImagePickLayout : GridLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    fun initView(context: Context, attrs: AttributeSet? = null) {
        if (context is Activity) activity = context
        Logger.log("==mira initView :" + context)
        // columnNum already holds 3 here, because property initializers run before a secondary
        // constructor's body.
        columnCount = columnNum

        refreshViews()
    }

    fun setActivity(activity: Activity?) {
        Logger.log("==mira setActivity :$activity")
        this.activity = activity
    }

    fun setData(list: ArrayList<ImageItem>?) {
        imageList.clear()
        if (list != null) imageList.addAll(list)
        refreshViews()
    }

    fun setOnViewClickListener(listener: OnViewClickListener) {
        onViewClickListener = listener
    }

    fun setRequestCode(requestCode: Int) {
        this.requestCode = requestCode
    }

    /**
     * Cell side is the full display width minus the fixed horizontal padding, split by column
     * count; e.g. 1080px at density 3 gives (1080 - 138) / 3 = 314px.
     */
    private fun refreshViews() {
        removeAllViews()
        val li = LayoutInflater.from(context)

        val count = imageList.size
        val size = (getScreenWidth() - dpToPx(horizontalPaddingDp)) / columnNum
        val layoutParams = ViewGroup.LayoutParams(size, size)

        if (imageList.size == 0) {
            addAddButton(li, layoutParams)
        } else {
            if (count > 0) {
                for (i in 0 until count) {
                    val child = li.inflate(R.layout.base_layout_state_image_pick_item, this, false)

                    child.layoutParams = layoutParams
                    bindImageItem(child, i)
                    addView(child)
                }
            }
            // With three items the cap is reached and no add cell is shown; with fewer, the add
            // cell follows the last picture.
            if (imageList.size < maxImageCount) {
                addAddButton(li, layoutParams)
            }
        }
        // Fires on every rebuild, including the first one from the constructor, when no listener
        // is set yet.
        onViewClickListener?.onLoading(false)
    }

    private fun addAddButton(li: LayoutInflater, layoutParams: ViewGroup.LayoutParams) {
        val child = li.inflate(R.layout.base_layout_state_image_pick_add, this, false)

        child.layoutParams = layoutParams

        val itemView = child.findViewById<View>(R.id.llAdd)
        val tvHint = child.findViewById<TextView>(R.id.tvAddHint)
        tvHint.text = addHint
        itemView.click {
            // Only an explicit false blocks the pick; with no listener the null result lets it
            // through.
            if (onViewClickListener?.canAdd(imageList.size) == false) return@click
            checkPermissionAndPick()
        }
        addView(child)
    }

    interface OnViewClickListener {
        fun onImageClick(position: Int, item: ImageItem)

        fun onLoading(loading: Boolean)

        fun canAdd(position: Int): Boolean
    }

    private var onViewClickListener: OnViewClickListener? = null
    /**
     * Set from the constructor context when it is an Activity, or later through setActivity; while
     * it is null, picking does nothing.
     */
    private var activity: Activity? = null
    private val imageList = arrayListOf<ImageItem>() //图片地址

    private var columnNum = 3
    private var maxImageCount = 3
    private var addHint = "点击上传\n鼻纹照"
    /**
     * Passed to the picker so the host Activity can tell this widget's result apart from others.
     */
    private var requestCode = 1

    private var horizontalPaddingDp = 46f

    /**
     * The permission flow only starts when an Activity is held, since RxPermissions and the picker
     * both need one.
     */
    fun checkPermissionAndPick() {
        activity?.let {
            val rxPermission = RxPermissions(it)

            rxPermission.requestEach(Manifest.permission.CAMERA)
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {}
                    override fun onError(e: Throwable) {}
                    override fun onNext(t: Any) = onPermission(t as Permission)
                    override fun onSubscribe(d: Disposable) {}

                    fun onPermission(permission: Permission) {
                        // A denial that can still be explained only shows a toast; a denial with
                        // no rationale gets the toast pointing to permission settings.
                        if (permission.shouldShowRequestPermissionRationale) {
                            ToastUtils.showToast("开启相机，请授予权限")
                        } else if (!permission.granted) {
                            ToastUtils.showToast("开启相机，请前往权限管理中授予权限")
                        } else {
                            DialogUtils.showUploadVideoDialog(context, "拍照", "从手机相册选择", object : DialogUtils.UploadChoiceListener {
                                override fun onCamera() {
                                    openCamera(requestCode)
                                }

                                override fun onPhone() {
                                    openAlbum(requestCode)
                                }
                            })
                        }
                    }
                })
        }
    }

    private fun openCamera(requestCode: Int) {
        activity?.let {
            ImagePickerUtils.getInstance().pickImageForResult(it, ImagePickType.ONLY_CAMERA, true, requestCode)
        }
    }

    private fun openAlbum(requestCode: Int) {
        activity?.let {
            ImagePickerUtils.getInstance().pickImageForResult(it, ImagePickType.SINGLE, true, requestCode)
        }
    }

    /**
     * Prefers the local path, and falls back to the remote url when the path is empty. The click
     * reports position i and the item currently at that index.
     */
    fun bindImageItem(v: View, i: Int) {
        val ivVideoThumb = v.findViewById<ImageView>(R.id.ivVideoThumb)
        val ivState = v.findViewById<ImageView>(R.id.ivState)

        val item = imageList[i]
        if (!TextUtils.isEmpty(item.path)) {
            ImageLoader.getInstance().loadRoundImage(context, ivVideoThumb, 2f, item.path)
        } else {
            ImageLoader.getInstance().loadRoundImage(context, ivVideoThumb, 2f, item.url)
        }

        ivVideoThumb?.click {
            onViewClickListener?.onImageClick(i, imageList[i])
        }
    }

    @Suppress("DEPRECATION")
    fun getScreenWidth(): Int {
        // Reads the whole display width from the application's WindowManager, not this view's
        // measured width.
        val wm = CommBaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val dm = DisplayMetrics()
        assert(wm != null)
        wm!!.defaultDisplay.getMetrics(dm)
        return dm.widthPixels // 屏幕宽度（像素）
    }

    /**
     * The float result is truncated toward zero, e.g. 46dp at density 2.625 gives 120.75 and
     * returns 120.
     */
    fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
    }


    /**
     * path is a local file and url a remote address; state defaults to 0 and still takes part in
     * the generated equals and hashCode.
     */
    data class ImageItem(
        val path: String,
        val url: String,
        private val state: Int = 0
    )

    /**
     * Items with an empty url are skipped, so the result can be shorter than the image list; the
     * order is kept.
     */
    fun getImageUrls(): ArrayList<String> {
        val urls = arrayListOf<String>()
        for (item in imageList) {
            if (!TextUtils.isEmpty(item.url)) {
                urls.add(item.url)
            }
        }
        return urls
    }
}
