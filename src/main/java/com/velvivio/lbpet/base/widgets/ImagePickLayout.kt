/*
 * Shows a grid of picked images, each with a delete control, followed by an add tile while there
 * is room. Tapping add asks for the camera permission and then offers camera or album through
 * ImagePickerUtils under this layout's request code. The result comes back through
 * onActivityResult, is compressed, and is reported to ImagePickListener on the UI thread;
 * addImageFromDto then appends the item under the same request code. imageList is the only state,
 * and every change to it through these methods is followed by refreshViews, which rebuilds all
 * children from it.
 */
package com.velvivio.lbpet.base.widgets

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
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
import com.lwkandroid.imagepicker.data.ImageBean
import com.lwkandroid.imagepicker.data.ImagePickType
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.bean.ImageItem
import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.dto.PutImageDto
import com.velvivio.lbpet.base.utils.DialogUtils
import com.velvivio.lbpet.base.utils.ImagePickerUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.image.FileUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ImagePickLayout : GridLayout {
    /**
     * Callbacks to the host, of which only onCompressed has no default. For one pick the order is
     * onAdd on tap, startCompress when the result arrives, then endCompress and onCompressed
     * together.
     */
    interface ImagePickListener {
        fun onAdd() {}
        fun onRemove(position: Int) {}
        fun onCompressed(path: String?, data: ByteArray?, resultCode: Int)
        fun onCompressing(compressing: Boolean) {}
        fun startCompress() {}
        fun endCompress() {}
    }

    private var listener: ImagePickListener? = null
    private var activity: Activity? = null

    /**
     * A tile's child index equals its item's position in this list, because every rebuild adds the
     * tiles in list order.
     */
    private val imageList = ArrayList<ImageItem>()
    private var columnCount = 3
    /**
     * Setting this does not redraw by itself. It takes effect at the next refreshViews.
     */
    var maxCount = 3
    /**
     * This is read only when the add tile is built, so a change shows after the next rebuild.
     */
    var hintStr = "上传图片\n（选填）"
    /**
     * The same code launches the picker and filters both onActivityResult and addImageFromDto, so
     * layouts sharing one activity need distinct codes.
     */
    private var requestCode = 1
    /**
     * This is subtracted from the screen width before it is divided into columns.
     */
    private val spacingDp = 36f

    constructor(context: Context?) : super(context) { initView(context, null) }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) { initView(context, attrs) }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    /**
     * Every constructor runs this. It keeps the context as the Activity only when the context is
     * one; otherwise setActivity is needed before the add tile can open anything. It ends by
     * rendering the empty state, which is just the add tile.
     */
    fun initView(context: Context?, attrs: AttributeSet? = null) {
        if (context is Activity) this.activity = context
        Logger.log("==tomas initView :$context")
        setColumnCount(columnCount)
        refreshViews()
    }

    fun setActivity(activity: Activity?) {
        Logger.log("==tomas setActivity :$activity")
        this.activity = activity
    }

    /**
     * A null list leaves the grid empty.
     */
    fun setData(list: ArrayList<ImageItem>?) {
        imageList.clear()
        list?.let { imageList.addAll(it) }
        refreshViews()
    }

    fun addItem(item: ImageItem) {
        imageList.add(item)
        refreshViews()
    }

    fun setOnViewClickListener(l: ImagePickListener) { this.listener = l }
    fun setRequestCode(code: Int) { this.requestCode = code }

    private fun refreshViews() {
        removeAllViews()
        val inflater = LayoutInflater.from(context)
        val size = imageList.size
        // For example, a 1080px screen at density 3 gives 36dp = 108px, so each square tile is
        // (1080 - 108) / 3 = 324px.
        val itemWidth = (getScreenWidth() - dpToPx(spacingDp)) / columnCount
        val layoutParams = ViewGroup.LayoutParams(itemWidth, itemWidth)

        if (imageList.isEmpty()) {
            addAddButton(inflater, layoutParams)
        } else {
            if (size > 0) {
                for (i in 0 until size) {
                    val view = inflater.inflate(R.layout.base_layout_image_pick_item, this, false)
                    view.layoutParams = layoutParams
                    bindItem(view, i)
                    addView(view)
                }
            }
            // The list is non-empty in this branch, and only the first item's video flag is
            // checked.
            val first = imageList[0]
            // No add button once a video is picked or the limit is reached
            if (first?.isVideo != true && imageList.size < maxCount) {
                addAddButton(inflater, layoutParams)
            }
        }
        // This fires after every rebuild, including rebuilds caused by setData and by deletions.
        listener?.onCompressing(false)
    }

    private fun addAddButton(inflater: LayoutInflater, layoutParams: ViewGroup.LayoutParams) {
        val view = inflater.inflate(R.layout.base_layout_image_pick_add, this, false)
        view.layoutParams = layoutParams
        val llAdd = view.findViewById<View>(R.id.llAdd)
        val tvAddHint = view.findViewById<TextView>(R.id.tvAddHint)
        tvAddHint.text = hintStr
        // onAdd is reported before the permission prompt, whether or not picking goes on.
        ViewClickUtils.click(llAdd) {
            listener?.onAdd()
            requestCameraPermission()
        }
        addView(view)
    }

    private fun requestCameraPermission() {
        // Without an Activity the tap does nothing. requestEach emits one Permission for CAMERA.
        activity?.let { host ->
            RxPermissions(host).requestEach(Manifest.permission.CAMERA)
                .subscribe(object : Observer<Permission> {
                    override fun onError(e: Throwable) {}
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(permission: Permission) {
                        // A denial that can still be asked again and a permanent denial each show
                        // their own toast. Only a grant opens the choice dialog.
                        if (permission.shouldShowRequestPermissionRationale) {
                            ToastUtils.showToast("开启相机，请授予权限")
                        } else if (!permission.granted) {
                            ToastUtils.showToast("开启相机，请前往权限管理中授予权限")
                        } else {
                            // Both choices launch a single pick under the same request code.
                            DialogUtils.showUploadVideoDialog(context, "拍照", "从手机相册选择", object : DialogUtils.UploadChoiceListener {
                                override fun onCamera() { launchCamera(requestCode) }
                                override fun onPhone() { launchSinglePicker(requestCode) }
                            })
                        }
                    }
                    override fun onComplete() {}
                })
        }
    }

    private fun launchCamera(requestCode: Int) {
        activity?.let { host ->
            ImagePickerUtils.getInstance().pickImageForResult(host, ImagePickType.ONLY_CAMERA, true, requestCode)
        }
    }

    private fun launchSinglePicker(requestCode: Int) {
        activity?.let { host ->
            ImagePickerUtils.getInstance().pickImageForResult(host, ImagePickType.SINGLE, true, requestCode)
        }
    }

    /**
     * The position is captured when the tile is bound. It stays correct because each delete calls
     * refreshViews, which rebinds every tile with the new indices.
     */
    fun bindItem(layout: View, position: Int) {
        val ivCover = layout.findViewById<ImageView>(R.id.ivVideoThumb)
        // If the layout has no close view, the tile gets no delete action.
        val clDelete = layout.findViewById<ImageView?>(R.id.ivClose)
        ImageLoader.getInstance().load(context, ivCover, 2f, imageList[position]?.path)
        clDelete?.let {
            ViewClickUtils.click(it) {
                imageList.removeAt(position)
                listener?.onRemove(position)
                refreshViews()
            }
        }
    }

    /**
     * This measures the whole display through the application's WindowManager, not this view's own
     * width.
     */
    fun getScreenWidth(): Int {
        val wm = CommBaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val metrics = DisplayMetrics()
        assert(wm != null)
        wm!!.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    /**
     * The result is truncated toward zero, so 36dp at density 3 gives 108.
     */
    fun dpToPx(f: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, resources.displayMetrics).toInt()
    }

    /**
     * The URLs come out in grid order, and an item's cropUrl is used in place of its path whenever
     * it is non-empty.
     */
    fun getImageUrls(): ArrayList<String> {
        val urls = ArrayList<String>()
        for (item in imageList) {
            if (!item?.cropUrl.isNullOrEmpty()) {
                urls.add(item.cropUrl)
            } else {
                urls.add(item.path)
            }
        }
        return urls
    }

    /**
     * This returns the backing list itself, so edits made through it are not drawn until a method
     * here calls refreshViews.
     */
    fun getImageList(): ArrayList<ImageItem> = imageList

    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        // The result is handled only for this layout's request code, RESULT_OK and non-null data.
        if (reqCode == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            val imageBeans: ArrayList<ImageBean>? = data.getParcelableArrayListExtra("ImageBeans")
            var path = ""
            // With several beans, path ends as the last bean's imagePath. An empty list leaves
            // path empty and leads to the toast.
            imageBeans!!.forEach { path = it?.imagePath ?: "" }
            if (!TextUtils.isEmpty(path)) {
                // Told here, on the UI thread, as the pick arrives: the form holds its submit from
                // now on, not only once the compress thread has started.
                listener?.startCompress()
                FileUtils.compress("", path, object : FileUtils.CompressCallback {
                    override fun onStart() {
                        Logger.log("=======tomas onStart")
                    }
                    override fun onResult(data: ByteArray?) {
                        // Posted to the UI thread before it touches the listener.
                        Logger.log("=======tomas onResult:$data")
                        CommBaseApplication.runOnUiThread {
                            listener?.endCompress()
                            listener?.onCompressed(path, data, reqCode)
                        }
                    }
                })
            } else {
                ToastUtils.showToast("图片不存在")
            }
        }
    }

    /**
     * Results for another request code or with a null dto are dropped. The item shows the local
     * file through path, while cropUrl holds the dto's fullPath, which getImageUrls returns first.
     */
    fun addImageFromDto(imagePath: String, imageDto: PutImageDto?, requestCode: Int) {
        if (requestCode != this.requestCode) return
        imageDto?.let {
            val item = ImageItem()
            item.path = imagePath
            item.cropUrl = it.fullPath
            addItem(item)
        }
    }
}
