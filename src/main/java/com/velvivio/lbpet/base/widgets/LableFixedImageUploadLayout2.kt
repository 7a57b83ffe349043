/*
 * A labeled row of up to three image slots that reads its look and slot count from XML attributes,
 * lets the user pick each slot's image by camera or gallery, and shows images handed in from
 * outside. Setup runs once in initView, which inflates the layout, applies the attributes in order
 * and then binds the slot clicks. A click goes through the optional interceptor, then a camera
 * permission request, then a choice dialog whose callback calls openCameraPicker or
 * openGalleryPicker with the slot index as request code. This class has no result handler; callers
 * pass finished images back through setImgsDatas, which fills the imgs array that refreshPhotos
 * draws and getImgsDatas reads. In ID-card template mode the slot count is fixed at two, and
 * cardType picks the slot labels and the dialog kind.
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
import com.velvivio.zcj_common_libs.widgets.PhotoSourceDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.layout_lable_fixed_imges_upload_widget.view.*
import java.util.ArrayList

class LableFixedImageUploadLayout2 : LinearLayout {

    /**
     * Holds the constructor's context; the permission and picker calls cast it to Activity, so the
     * view must be created with an Activity context.
     */
    private var context: Context? = null

    private var mode: Int? = null

    private var lable: String? = null
    /**
     * When true, initView forces two slots regardless of lfiu_num, and slot 1 and 2 clicks go
     * through pickCardPhoto instead of pickPhoto.
     */
    private var idcardTemplate: Boolean = false

    private var lableColor: Int = 0
    private var lableSize = 0F
    private var lableBold = false

    private var desc: String? = null
    private var descColor: Int = 0
    private var descSize: Float = 0F

    private var errImgRes: Int = 0

    private var bgRes: Int = 0

    /**
     * num [1,2,3]
     */
    private var imgNum: Int = 3

    /**
     * 选择图片前拦截，返回 false 则不选择
     */
    public interface PickInterceptor {
        /**
         * Returning false cancels the pick for that slot index; the click handler then returns
         * before any permission request or dialog.
         */
        fun allowPick(index: Int): Boolean
    }

    /**
     * Checked on every slot click before anything else; while null, every pick goes through.
     */
    private var interceptor: PickInterceptor? = null

    /**
     * Set by setUploadOne, or set to true by refreshPhotos in template mode once slot 0 has a
     * non-empty path; refreshPhotos never sets it back to false.
     */
    private var uploadOne: Boolean = false

    private var uploadTwo: Boolean = false

    fun setUploadOne(value: Boolean) {
        uploadOne = value
    }

    fun setUploadTwo(value: Boolean) {
        uploadTwo = value
    }


    /**
     * 设置证件类型
     */
    fun setCardType(ct: Int) {
        // Only 1, 2 and 3 change the two slot labels; any other value is still stored and keeps
        // the current labels, and 0 later makes template clicks stop with a toast.
        cardType = ct

        when (cardType) {
            1 -> {
                tvPhotoLable1.text = "身份证正面照"
                tvPhotoLable2.text = "身份证背面照"
            }
            2 -> {
                tvPhotoLable1.text = "证件正面照"
                tvPhotoLable2.text = "证件背面照"
            }
            3 -> {
                tvPhotoLable1.text = "护照信息页"
                tvPhotoLable2.text = "护照签证页"
            }
        }


    }

    /**
     * 已上传的图片
     */
    private var imgs: Array<PutImageDto?> = arrayOfNulls(3)


    /**
     * Slot indices fed into the pick flow and used as request codes; a click on a slot does
     * nothing while its index is null.
     */
    private var photo1Index: Int? = 0
    private var photo2Index: Int? = 1
    private var photo3Index: Int? = 2

    private var photo1Text: String? = null
    private var photo2Text: String? = null
    private var photo3Text: String? = null

    private var pickSource: Int = 0
    private var pickDir = ""
    private var pickName = ""
    /**
     * Still 1 when initView runs, because property initializers run before the constructor bodies,
     * so template labels start as case 1 until setCardType is called.
     */
    private var cardType = 1

    private var imgWidth = 0f
    private var imgHeight = 0f

    /**
     * Every constructor ends in initView, so attributes are applied however the view is built.
     */
    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)

    }


    private fun initView(ctx: Context, attrs: AttributeSet?) {
        context = ctx

        LayoutInflater.from(context)
            .inflate(R.layout.layout_lable_fixed_imges_upload_widget, this)

        // All attribute reads below come from this one array, which must stay unrecycled until the
        // last read.
        val a = ctx.obtainStyledAttributes(attrs, R.styleable.LableFixedImageUploadLayout)

        // 1 shows all three llPhoto rows, 2 hides them, and any other value, including the default
        // 3, keeps their inflated visibility.
        mode = a.getInt(R.styleable.LableFixedImageUploadLayout_lfiu_mode, 3)

        // The attribute default of 1 always overrides the field's initial 3, since initView runs
        // in every constructor.
        imgNum = a.getInt(R.styleable.LableFixedImageUploadLayout_lfiu_num, 1)

        idcardTemplate = a.getBoolean(R.styleable.LableFixedImageUploadLayout_lfiu_idcard_template, false)

        lable = a.getString(R.styleable.LableFixedImageUploadLayout_lfiu_lable)
        if (lable != null) {
            tvLable.visibility = View.VISIBLE
            tvLable.text = lable ?: ""
        } else {
            tvLable.visibility = View.GONE
        }

        // getResourceId returns the default unless the attribute references a resource, so a
        // literal color value falls back to my_color_888888.
        lableColor = a.getResourceId(
            R.styleable.LableFixedImageUploadLayout_lfiu_lableColor,
            R.color.my_color_888888
        )
        tvLable.setTextColor(resources.getColor(lableColor))

        // getDimension returns pixels, hence the PX unit; 0 or less keeps the inflated text size.
        lableSize = a.getDimension(R.styleable.LableFixedImageUploadLayout_lfiu_lableSize, 0f)
        if (lableSize > 0) {
            tvLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, lableSize)
        }

        lableBold = a.getBoolean(R.styleable.LableFixedImageUploadLayout_lfiu_lable_bold, false)
        if (lableBold) {
            tvLable.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }

        desc = a.getString(R.styleable.LableFixedImageUploadLayout_lfiu_desc)
        if (desc != null) {
            tvDesc.visibility = View.VISIBLE
            tvDesc.text = desc
        } else {
            tvDesc.visibility = View.GONE
        }

        descColor =
            a.getResourceId(R.styleable.LableFixedImageUploadLayout_lfiu_descColor, R.color.my_color_585858)
        tvDesc.setTextColor(resources.getColor(descColor))

        descSize = a.getDimension(R.styleable.LableFixedImageUploadLayout_lfiu_descSize, 0f)
        if (descSize > 0) {
            tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize)
        }

        errImgRes = a.getResourceId(
            R.styleable.LableFixedImageUploadLayout_lfiu_errImgRes,
            R.mipmap.ic_wrong
        )
        ivError.setImageResource(errImgRes)

        bgRes = a.getResourceId(R.styleable.LableFixedImageUploadLayout_lfiu_bgRes, R.color.transparent)
        llRootView.setBackgroundResource(bgRes)


        imgWidth = a.getDimension(R.styleable.LableFixedImageUploadLayout_lfiu_img_width, 0f)
        imgHeight = a.getDimension(R.styleable.LableFixedImageUploadLayout_lfiu_img_height, 0f)
        // One LayoutParams taken from rlPhoto1 is edited and assigned to all three slots, so they
        // share a size; for example, width 80px with height unset gives every slot width 80 and
        // rlPhoto1's inflated height.
        if (imgWidth > 0 || imgHeight > 0) {
            val lp = rlPhoto1.layoutParams
            if (imgWidth > 0) {
                lp.width = imgWidth.toInt()
            }
            if (imgHeight > 0) {
                lp.height = imgHeight.toInt()
            }
            rlPhoto1.layoutParams = lp
            rlPhoto2.layoutParams = lp
            rlPhoto3.layoutParams = lp
        }

        photo1Text = a.getString(R.styleable.LableFixedImageUploadLayout_lfiu_img_text_1)
        photo2Text = a.getString(R.styleable.LableFixedImageUploadLayout_lfiu_img_text_2)
        photo3Text = a.getString(R.styleable.LableFixedImageUploadLayout_lfiu_img_text_3)
        if (photo1Text != null) {
            tvPhotoLable1.text = photo1Text
        }
        if (photo2Text != null) {
            tvPhotoLable2.text = photo2Text
        }
        if (photo3Text != null) {
            tvPhotoLable3.text = photo3Text
        }

        if (mode != null && mode == 1) {
            llPhoto1.visibility = View.VISIBLE
            llPhoto2.visibility = View.VISIBLE
            llPhoto3.visibility = View.VISIBLE
        } else if (mode != null && mode == 2) {
            llPhoto1.visibility = View.GONE
            llPhoto2.visibility = View.GONE
            llPhoto3.visibility = View.GONE
        }


        // Runs after the photo text attributes, so in template mode its labels replace
        // lfiu_img_text_1 and _2, and slot 3 stays hidden even if lfiu_num was 3.
        if (idcardTemplate) {
            imgNum = 2
            rlPhoto1.visibility = View.VISIBLE
            rlPhoto2.visibility = View.VISIBLE
            rlPhoto3.visibility = View.GONE
            when (cardType) {
                1 -> {
                    tvPhotoLable1.text = "身份证正面照"
                    tvPhotoLable2.text = "身份证背面照"
                }
                2 -> {
                    tvPhotoLable1.text = "证件正面照"
                    tvPhotoLable2.text = "证件背面照"
                }
                3 -> {
                    tvPhotoLable1.text = "护照信息页"
                    tvPhotoLable2.text = "护照签证页"
                }
            }
        } else {
            // An imgNum outside 1 to 3 leaves each slot's inflated visibility unchanged.
            when (imgNum) {
                1 -> {
                    rlPhoto1.visibility = View.VISIBLE
                    rlPhoto2.visibility = View.GONE
                    rlPhoto3.visibility = View.GONE
                }
                2 -> {
                    rlPhoto1.visibility = View.VISIBLE
                    rlPhoto2.visibility = View.VISIBLE
                    rlPhoto3.visibility = View.GONE
                }
                3 -> {
                    rlPhoto1.visibility = View.VISIBLE
                    rlPhoto2.visibility = View.VISIBLE
                    rlPhoto3.visibility = View.VISIBLE
                }
            }
        }



        // No attribute may be read after this point.
        a.recycle()

        bindClicks()

    }

    /**
     * Each slot handler runs the same gate: a null index or an interceptor refusal ends the click;
     * then template slots go to pickCardPhoto with a kind derived from cardType, and the rest go
     * to pickPhoto.
     */
    private fun bindClicks() {
        rlPhoto1.setOnClickListener {
            photo1Index?.let { index ->
                interceptor?.let {
                    if (!it.allowPick(index)) {
                        return@setOnClickListener
                    }
                }
                if (idcardTemplate) {


                    // cardType is 0 only after setCardType(0); the toast appears and the click
                    // stops before any permission request.
                    if (cardType == 0) {
                        ToastUtils.showToast("请选择证件类型")
                        return@setOnClickListener
                    }
                    // Kind for slot 1: cardType 1 gives 0, 2 gives 4, 3 and anything else give 2.
                    pickCardPhoto(
                        index,
                        when (cardType) {
                            1 -> 0
                            2 -> 4
                            3 -> 2
                            else -> 2
                        }
                    )
                } else {
                    pickPhoto(index)
                }

            }
        }
        rlPhoto2.setOnClickListener {
            photo2Index?.let {index ->
                interceptor?.let {
                    if (!it.allowPick(index)) {
                        return@setOnClickListener
                    }
                }
                if (idcardTemplate) {
                    if (cardType == 0) {
                        ToastUtils.showToast("请选择证件类型")
                        return@setOnClickListener
                    }

                    // Kind for slot 2 is one more than slot 1's for the same cardType: 1 gives 1,
                    // 2 gives 5, others give 3.
                    pickCardPhoto(
                        index,
                        when (cardType) {
                            1 -> 1
                            2 -> 5
                            3 -> 3
                            else -> 3
                        }
                    )
                } else {
                    pickPhoto(index)
                }

            }
        }
        // Slot 3 never takes the template path, since it is hidden in template mode.
        rlPhoto3.setOnClickListener {
            photo3Index?.let {index ->
                interceptor?.let {
                    if (!it.allowPick(index)) {
                        return@setOnClickListener
                    }
                }
                pickPhoto(index)
            }

        }
    }

    /**
     * Copies entries by position, only below imgNum, and slots past the list's end keep their old
     * value; for example, imgNum 2 with a list of 3 stores items 0 and 1, drops item 2 and leaves
     * imgs[2] as it was.
     */
    fun setImgsDatas(imgs: List<PutImageDto>) {
        for ((index, data) in imgs.withIndex()) {
            if (index < imgNum) {
                this.imgs[index] = data
            }
        }

        refreshPhotos()

    }

    /**
     * Empty slots are skipped, so positions close up: with only imgs[1] filled, the result has one
     * element, at index 0.
     */
    fun getImgsDatas(): ArrayList<PutImageDto> {
        val data = ArrayList<PutImageDto>()
        for (item in imgs) {
            if (item != null) {
                data.add(item)
            }
        }
        return data
    }

    /**
     * Hides all slots, loads every slot's image with an empty path for a null slot, then shows
     * slots again by the same rules initView uses.
     */
    private fun refreshPhotos() {
        rlPhoto1.visibility = View.GONE
        rlPhoto2.visibility = View.GONE
        rlPhoto3.visibility = View.GONE
        for ((i, item) in imgs.withIndex()) {
            when (i) {
                0 -> {
                    ImageLoader.getInstance().loadRoundImage(context, ivPhoto1, 2f, item?.fullPath ?: "")
                }
                1 -> {
                    ImageLoader.getInstance().loadRoundImage(context, ivPhoto2, 2f, item?.fullPath ?: "")
                }
                2 -> {
                    ImageLoader.getInstance().loadRoundImage(context, ivPhoto3, 2f, item?.fullPath ?: "")
                }
            }

        }
        if (idcardTemplate) {
            rlPhoto1.visibility = View.VISIBLE
            rlPhoto2.visibility = View.VISIBLE
            rlPhoto3.visibility = View.GONE
            // Only a non-empty path sets the flag; a null or empty slot leaves it unchanged.
            if ((imgs[0]?.fullPath ?: "").length > 0) uploadOne = true
            if ((imgs[1]?.fullPath ?: "").length > 0) uploadTwo = true

        } else {


            when (imgNum) {
                1 -> {
                    rlPhoto1.visibility = View.VISIBLE
                    rlPhoto2.visibility = View.GONE
                    rlPhoto3.visibility = View.GONE

                }
                2 -> {
                    rlPhoto1.visibility = View.VISIBLE
                    rlPhoto2.visibility = View.VISIBLE
                    rlPhoto3.visibility = View.GONE
                }
                3 -> {
                    rlPhoto1.visibility = View.VISIBLE
                    rlPhoto2.visibility = View.VISIBLE
                    rlPhoto3.visibility = View.VISIBLE

                }
            }
        }


    }

    /**
     * 选择证件图片
     */
    @SuppressLint("CheckResult")
    private fun pickCardPhoto(index: Int, kind: Int) {


        // Only CAMERA is requested, so requestEach emits one Permission and onNext runs once; the
        // dialog opens only when that permission is granted.
        val rxPermission = RxPermissions(context as Activity)

        rxPermission.requestEach(
            Manifest.permission.CAMERA
        ).subscribe(object : Observer<Any> {
            override fun onNext(o: Any) {
                onPermission(o as Permission)
            }

            private fun onPermission(permission: Permission) {
                // RxPermissions sets this flag when the user denied but can still be asked; a
                // denial without it means the system will not prompt again, which gets the other
                // toast.
                if (permission.shouldShowRequestPermissionRationale) {
                    ToastUtils.showToast("开启相机，请授予权限")

                } else if (!permission.granted) {
                    ToastUtils.showToast("开启相机，请前往权限管理中授予权限")

                } else {


                    // kind goes straight to PhotoSourceDialog, and the callback carries the slot
                    // index on to openCameraPicker or openGalleryPicker.
                    var dialog = PhotoSourceDialog(context as Activity, kind)
                    dialog.setListener(ConfirmDialogCallback(this@LableFixedImageUploadLayout2, index))
                    dialog.show()


                }


            }


            override fun onComplete() {

            }

            // An error from the permission request ends the flow with no dialog and no message.
            override fun onError(e: Throwable) {
            }

            override fun onSubscribe(d: Disposable) {
            }
        })
    }

    /**
     * 选择图片
     */
    @SuppressLint("CheckResult")
    fun pickPhoto( index: Int) {


        // The same camera permission gate as pickCardPhoto applies here, so the gallery option is
        // offered only after camera permission is granted.
        val rxPermission = RxPermissions(context as Activity)

        rxPermission.requestEach(
            Manifest.permission.CAMERA
        ).subscribe(object : Observer<Any> {
            override fun onNext(o: Any) {
                onPermission(o as Permission)
            }

            private fun onPermission(permission: Permission) {
                if (permission.shouldShowRequestPermissionRationale) {
                    ToastUtils.showToast("开启相机，请授予权限")

                } else if (!permission.granted) {
                    ToastUtils.showToast("开启相机，请前往权限管理中授予权限")

                } else {

                    //去选择
                    if (pickSource == 0) {
                        // The callback maps the dialog's camera and phone answers to the two
                        // pickers for this slot.
                        DialogUtils.showUploadVideoDialog(
                            context, "拍照", "从手机相册选择",
                            CameraAlbumCallback(
                                this@LableFixedImageUploadLayout2,
                                index
                            )
                        )
                    } else {
                        DialogUtils.showUploadVideoLiveDialog(
                            context, "拍照", "从手机相册选择",
                            CameraAlbumDirCallback(
                                this@LableFixedImageUploadLayout2,
                                index
                            ), pickDir, pickName
                        )
                    }


                }


            }


            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
            }

            override fun onSubscribe(d: Disposable) {
            }
        })
    }

    /**
     * The slot index fills the request-code argument, so each slot has its own code, 0, 1 or 2
     * with the default indices.
     */
    internal fun openCameraPicker(index: Int) {
        ImagePickerUtils.getInstance()
            .pickImageForResult(
                context as Activity,
                ImagePickType.ONLY_CAMERA,
                true,
                index//requestCode
            )
    }

    /**
     * Same call as the camera picker but with ImagePickType.SINGLE, under the same per-slot
     * request code.
     */
    internal fun openGalleryPicker(index: Int) {
        ImagePickerUtils.getInstance()
            .pickImageForResult(
                context as Activity,
                ImagePickType.SINGLE,
                true,
                index//requestCode
            )
    }


    /**
     * Null becomes empty text, and empty text hides the view; setLable, by contrast, never hides
     * its view.
     */
    fun setDescText(desc: String?) {
        tvDesc.text = desc ?: ""
        if ((desc ?: "").length > 0) {
            tvDesc.visibility = View.VISIBLE
        } else {
            tvDesc.visibility = View.GONE
        }
    }

    fun getDescText(): String {
        return tvDesc.text.toString()
    }

    /**
     * Non-empty text shows the label; an empty string clears the text but leaves visibility as it
     * was.
     */
    fun setLable(lab: String) {
        tvLable.text = lab
        if (lab.length > 0) {
            tvLable.visibility = View.VISIBLE
        }
    }


    fun getLable(): String {
        return tvLable.text.toString()
    }


    /**
     * Returns the inflated view itself, so changes to it show in this widget.
     */
    fun getLableView(): TextView {
        return tvLable
    }

    fun getDescView(): TextView {
        return tvDesc
    }

    /**
     * A later setCardType with 1, 2 or 3 replaces labels 1 and 2 again.
     */
    fun setPhotoLable1(str: String) {
        tvPhotoLable1.text = str
    }

    fun setPhotoLable2(str: String) {
        tvPhotoLable2.text = str
    }

    fun setPhotoLable3(str: String) {
        tvPhotoLable3.text = str
    }


}
