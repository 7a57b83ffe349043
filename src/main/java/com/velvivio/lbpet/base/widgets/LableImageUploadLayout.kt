/*
 * Displays up to three image slots with an optional label and description, styled from XML
 * attributes read once in init. Tapping the add area requests the camera permission and then opens
 * a dialog that starts the camera or album picker with bindCode as the request code. The picker's
 * result does not come back here: imageList changes only through setImgsDatas and the delete
 * icons, and each change goes through refreshPhotos. That method redraws all three slots from the
 * list, so slot n always shows list item n-1.
 */
package com.velvivio.lbpet.base.widgets

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lwkandroid.imagepicker.data.ImagePickType
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.R
import com.velvivio.lbpet.base.dto.PutImageDto
import com.velvivio.lbpet.base.utils.DialogUtils
import com.velvivio.lbpet.base.utils.ImagePickerUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.layout_lable_imge_upload_widget.view.*

/**
 * 标题图片添加Widget
 *
 */
class LableImageUploadLayout : LinearLayout {

    // Cast to Activity for the permission request and the picker, so the widget must be created
    // with an Activity context or those casts throw ClassCastException.
    private var mContext: Context? = null

    //图片数据
    private val imageList = mutableListOf<PutImageDto>()

    // Both paths are passed only to the dialog used when pickType is not 0.
    private var albumPath: String = ""
    private var cameraPath: String = ""

    // Read from XML with a default of 1. Mode 1 shows the add area and the delete icons, and mode
    // 2 hides them. Any other value leaves the layout's own visibility in place.
    private var mode: Int? = null

    private var label: String? = null
    private var labelColor = 0
    private var labelSize = 0f
    private var labelBold = false

    private var desc: String? = null
    private var descColor = 0
    private var descSize = 0f

    private var errorImageRes = 0
    private var backgroundRes = 0

    // Request code for the picker. While it is null, tapping the add area only logs a message and
    // opens nothing.
    var bindCode: Int? = null

    // 0 selects the plain choice dialog. Any other value selects the dialog variant that also
    // receives albumPath and cameraPath.
    private var pickType = 0


    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        init(context, attributeSet)
    }

    //初始化
    private fun init(context: Context, attributeSet: AttributeSet?) {
        mContext = context
        // Inflating with this as the parent attaches the views, so the synthetic references such
        // as tvLable only work after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_lable_imge_upload_widget, this)

        val typedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.LableImageUploadLayout)

        mode = typedArray.getInt(
            R.styleable.LableImageUploadLayout_liu_mode, 1
        )

        // A missing label hides the view, but an empty string still shows it, unlike the
        // description below.
        label = typedArray.getString(R.styleable.LableImageUploadLayout_liu_lable)
        if (label != null) {
            tvLable.visibility = View.VISIBLE
            tvLable.text = label ?: ""
        } else {
            tvLable.visibility = View.GONE
        }
        labelBold =
            typedArray.getBoolean(R.styleable.LableImageUploadLayout_liu_lable_bold, false)
        if (labelBold) {
            tvLable.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        // getResourceId returns the default when the attribute is not a reference, so a literal
        // colour value falls back to the default grey.
        labelColor = typedArray.getResourceId(
            R.styleable.LableImageUploadLayout_liu_lableColor,
            R.color.my_color_888888
        )
        tvLable.setTextColor(resources.getColor(labelColor))
        // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX. A value of 0
        // keeps the layout's text size.
        labelSize =
            typedArray.getDimension(R.styleable.LableImageUploadLayout_liu_lableSize, 0f)
        if (labelSize > 0) {
            tvLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize)
        }

        desc = typedArray.getString(R.styleable.LableImageUploadLayout_liu_desc)
        if (desc.isNullOrEmpty()) {
            tvDesc.visibility = View.GONE
        } else {
            tvDesc.visibility = View.VISIBLE
            tvDesc.text = desc
        }
        descColor = typedArray.getResourceId(
            R.styleable.LableImageUploadLayout_liu_descColor,
            R.color.my_color_585858
        )
        tvDesc.setTextColor(resources.getColor(descColor))
        descSize =
            typedArray.getDimension(R.styleable.LableImageUploadLayout_liu_descSize, 0f)
        if (descSize > 0) {
            tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize)
        }

        errorImageRes = typedArray.getResourceId(
            R.styleable.LableImageUploadLayout_liu_errImgRes,
            R.mipmap.ic_wrong
        )
        ivError.setImageResource(errorImageRes)

        backgroundRes = typedArray.getResourceId(
            R.styleable.LableImageUploadLayout_liu_bgRes,
            R.color.my_color_white
        )
        llRootView.setBackgroundResource(backgroundRes)


        when (mode) {
            1 -> {
                llPhotoAdd.visibility = View.VISIBLE
                ivDeletePhoto1.visibility = View.VISIBLE
                ivDeletePhoto2.visibility = View.VISIBLE
                ivDeletePhoto3.visibility = View.VISIBLE
            }
            2 -> {
                llPhotoAdd.visibility = View.GONE
                ivDeletePhoto1.visibility = View.GONE
                ivDeletePhoto2.visibility = View.GONE
                ivDeletePhoto3.visibility = View.GONE
            }
        }
        // Recycled only after every attribute has been read.
        typedArray.recycle()

        initListeners()
    }

    private fun initListeners() {
        llPhotoAdd.setOnClickListener {
            if (bindCode == null) Logger.d("请给控件绑定一个code")
            bindCode?.let { checkCameraPermission(it) }
        }

        ivDeletePhoto1.setOnClickListener {
            removeImage(ivDeletePhoto1)
        }
        ivDeletePhoto2.setOnClickListener {
            removeImage(ivDeletePhoto2)
        }
        ivDeletePhoto3.setOnClickListener {
            removeImage(ivDeletePhoto3)
        }
    }

    // Delete icon n removes list index n-1. For example, deleting slot 1 from three images shifts
    // the old second and third images into slots 1 and 2 when the slots are redrawn.
    private fun removeImage(view: View) {
        when (view.id) {
            ivDeletePhoto1.id -> {
                imageList.removeAt(0)
            }
            ivDeletePhoto2.id -> {
                imageList.removeAt(1)
            }
            ivDeletePhoto3.id -> {
                imageList.removeAt(2)
            }
        }
        refreshPhotos()
    }

    //设置默认值
    fun setImgsDatas(imgs: List<PutImageDto>) {
        // Replaces the whole list. With more than three items, only the first three are drawn and
        // the add area stays hidden.
        imageList.clear()
        imageList.addAll(imgs)
        refreshPhotos()
    }

    //获取图片
    fun getImgsDatas(): List<PutImageDto> {
        // Returns the internal list itself, not a copy, so later deletions in the widget are
        // visible through the returned reference.
        return imageList
    }

    //刷新图片状态
    private fun refreshPhotos() {
        // Hide every slot first, so slots left over from a longer list disappear.
        rlPhoto1.visibility = View.GONE
        rlPhoto2.visibility = View.GONE
        rlPhoto3.visibility = View.GONE

        Logger.d("addressImageMap size ${imageList.size}")
        imageList.forEachIndexed { index, addressImage ->
            when (index) {
                0 -> {
                    rlPhoto1.visibility = View.VISIBLE
                    ImageLoader.getInstance().load(mContext, ivPhoto1, 2f, addressImage.fullPath)
                }
                1 -> {
                    rlPhoto2.visibility = View.VISIBLE
                    ImageLoader.getInstance().load(mContext, ivPhoto2, 2f, addressImage.fullPath)
                }
                2 -> {
                    rlPhoto3.visibility = View.VISIBLE
                    ImageLoader.getInstance().load(mContext, ivPhoto3, 2f, addressImage.fullPath)
                }
            }
        }

        // The add area shows only in mode 1 with fewer than three images. For example, with two
        // images in mode 1 it shows, and with three it hides.
        if (imageList.size < 3) {
            if (mode == 1) {
                llPhotoAdd.visibility = View.VISIBLE
            } else {
                llPhotoAdd.visibility = View.GONE
            }
        } else {
            llPhotoAdd.visibility = View.GONE
        }
    }

    // 申请相机权限
    @SuppressLint("CheckResult")
    private fun checkCameraPermission(requestCode: Int) {
        // requestEach emits one Permission for each requested permission, so onNext runs once here
        // for CAMERA. Errors are ignored.
        RxPermissions(mContext as Activity)
            .requestEach(
                Manifest.permission.CAMERA
            )
            .subscribe(object : Observer<Permission> {

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(permission: Permission) {
                    // Checked first: the request was denied, but the system may still ask again.
                    if (permission.shouldShowRequestPermissionRationale) {
                        ToastUtils.showToast("开启相机，请授予权限")
                    } else if (!permission.granted) {// 用户拒绝并选择了不再询问
                        ToastUtils.showToast("开启相机，请前往权限管理中授予权限")
                    } else {

                        // The camera and album picks both use the same request code, so the caller
                        // cannot tell from the code which source was chosen.
                        if (pickType == 0) {
                            DialogUtils.showUploadVideoDialog(mContext, "拍照",
                                "从手机相册选择",
                                object : DialogUtils.UploadChoiceListener {
                                    override fun onCamera() {
                                        openCamera(requestCode)
                                    }

                                    override fun onPhone() {
                                        openAlbum(requestCode)
                                    }
                                })
                        } else {
                            DialogUtils.showUploadVideoLiveDialog(
                                mContext,
                                "拍照",
                                "从手机相册选择",
                                object : DialogUtils.UploadChoiceListener {
                                    override fun onCamera() {
                                        openCamera(requestCode)
                                    }

                                    override fun onPhone() {
                                        openAlbum(requestCode)
                                    }
                                },
                                albumPath,
                                cameraPath
                            )
                        }
                    }
                }
            })
    }

    //打开照相机拍照
    private fun openCamera(requestCode: Int) {
        // Picks from the camera only and delivers the result to the host Activity under
        // requestCode.
        ImagePickerUtils.getInstance()
            .pickImageForResult(
                mContext as Activity,
                ImagePickType.ONLY_CAMERA,
                true,
                requestCode
            )
    }

    //从相册中选择 
    private fun openAlbum(requestCode: Int) {
        // SINGLE picks one image from the album per request.
        ImagePickerUtils.getInstance()
            .pickImageForResult(mContext as Activity, ImagePickType.SINGLE, true, requestCode)
    }

    // Null and empty strings both hide the description.
    fun setDescText(s: String?) {
        tvDesc.text = s ?: ""
        if ((s ?: "").isNotEmpty()) {
            tvDesc.visibility = View.VISIBLE
        } else {
            tvDesc.visibility = View.GONE
        }
    }

    fun getDescText(): String {
        return tvDesc.text.toString()
    }

    // An empty string does not hide the label. It keeps whatever visibility it already had, which
    // may be GONE if no label was set in XML.
    fun setLable(lab: String) {
        tvLable.text = lab
        if (lab.isNotEmpty()) {
            tvLable.visibility = View.VISIBLE
        }
    }

    fun getLable(): String {
        return tvLable.text.toString()
    }

    // Exposes the view so callers can restyle it beyond the XML attributes.
    fun getLableView(): TextView {
        return tvLable
    }

    fun getDescView(): TextView {
        return tvDesc
    }

    // Changes only the text and leaves visibility as it is.
    fun setPhotoLable(str: String) {
        tvPhotoLable.text = str
    }
}
