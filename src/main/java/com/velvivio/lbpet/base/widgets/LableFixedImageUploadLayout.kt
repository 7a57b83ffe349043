/*
 * Builds a labelled row of one to three photo slots that the user taps to pick or shoot a picture,
 * and that shows images handed back in. Construction inflates the layout and reads XML attributes
 * to style the label, description, error icon, background and slot sizes, then picks how many
 * slots show. In ID-card template mode, exactly two slots show, with captions set by cardType.
 * Tapping a slot with a request code set asks for camera permission and opens a camera-or-album
 * dialog. The pick result never comes back through this class: callers push images in with
 * setImgsDatas and read them with getImgsDatas.
 */
package com.velvivio.lbpet.base.widgets

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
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

/**
 * 描述：标签+固定数量的图片上传的自定义控件，一个LinearLayout容器，包含Lable,Desc(可选)，图片（固定数量1-3张）
 */
class LableFixedImageUploadLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set once in initAttributes. It is later cast to Activity for permissions, dialogs and the
     * picker, so the view must be inflated with an Activity context or those casts throw.
     */
    private var context: Context? = null
    /**
     * Read from lfiu_mode with default 3. Only 1 and 2 change the llPhoto containers, so the
     * default leaves them as the layout declares.
     */
    private var mode: Int? = null
    //标签
    private var lable: String? = null
    /**
     * Only true is acted on, by making tvLable bold; false leaves the layout's typeface.
     */
    private var lableBold: Boolean = false
    private var lableColor: Int = 0
    private var lableSize: Float = 0f
    //图片宽高
    private var imgWidth: Float = 0f
    /**
     * Sizes in pixels from getDimension. A value of 0 means leave that side of each slot as the
     * layout sets it.
     */
    private var imgHeight: Float = 0f
    //描述
    private var desc: String? = null
    /**
     * Holds a color resource id, not a color value; it is resolved through resources.getColor when
     * applied.
     */
    private var descColor: Int = 0
    private var descSize: Float = 0f
    /**
     * Resource ids for the error icon and the root background, each with a default resource when
     * the attribute is absent.
     */
    private var errorImageRes: Int = 0
    private var backgroundRes: Int = 0

    //图片数量
    private var imageNum: Int = 3
    //图片集合
    private var imageDatas: Array<PutImageDto?> = arrayOfNulls<PutImageDto>(3)
    //图片点击时使用的请求码
    var clickCode1: Int? = null
    /**
     * Request codes forwarded to the picker for slots two and three. A slot whose code is null
     * ignores taps.
     */
    var clickCode2: Int? = null
    var clickCode3: Int? = null
    //图片下方文字
    private var photoText1: String? = null
    private var photoText2: String? = null
    private var photoText3: String? = null
    /**
     * Chooses the dialog in requestPhotoPermission: 0 shows the plain choice dialog, any other
     * value shows the variant that also receives frontPath and backPath.
     */
    private var pickType: Int = 0
    private var frontPath: String = ""
    private var backPath: String = ""

    // 是否证件号模板
    private var idCardTemplate = false

    /**
     * 1.身份证 2.证件 3.护照
     */
    private var cardType = 1



    /**
     * Set by setUploadOne, or switched to true by refreshImages in template mode when slot one has
     * a non-empty path. Nothing here sets it back to false.
     */
    private var oneUploaded = false
    /**
     * Overrides the slot-one uploaded flag directly, without touching imageDatas.
     */
    fun setUploadOne(data: Boolean){
        oneUploaded = data
    }
    /**
     * Same as oneUploaded, for slot two.
     */
    private var twoUploaded = false
    fun setUploadTwo(data: Boolean){
        twoUploaded = data
    }

    /**
     * Relabels the first two captions for the given card type; any value other than 1, 2 or 3
     * leaves the captions unchanged. The stored value also decides the dialog type that slot
     * clicks pass on in template mode, so this must be called before the user taps.
     */
    fun setCardType(type:Int){
        cardType = type
        when(cardType){
            1->{
                findViewById<TextView>(R.id.tvPhotoLable1).text = "身份证正面照"
                findViewById<TextView>(R.id.tvPhotoLable2).text = "身份证背面照"
            }
            2->{
                findViewById<TextView>(R.id.tvPhotoLable1).text = "证件正面照"
                findViewById<TextView>(R.id.tvPhotoLable2).text = "证件背面照"
            }
            3->{
                findViewById<TextView>(R.id.tvPhotoLable1).text = "护照信息页"
                findViewById<TextView>(R.id.tvPhotoLable2).text = "护照签证页"
            }
        }

    }
    /**
     * cardType and the other properties are declared above this block, so they already hold their
     * initial values when initAttributes runs.
     */
    init {
        initAttributes(context, attrs)
    }

    /**
     * The layout must be inflated first, because every later findViewById looks inside the
     * inflated children.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        this.context = context
        //加载布局
        LayoutInflater.from(context).inflate(R.layout.layout_lable_fixed_imges_upload_widget, this)

        //初始化控件属性
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LableFixedImageUploadLayout)

        //=================================================================================
        //图片显示模式，1：完整模式，可以拍照(上传)，2:纯展示模式，查看照片
        mode = ta.getInt(R.styleable.LableFixedImageUploadLayout_lfiu_mode,3)
        //图片数量，最多3张
        imageNum = ta.getInt(R.styleable.LableFixedImageUploadLayout_lfiu_num, 1)
        // When true, this overrides lfiu_num further down: imageNum becomes 2 whatever the
        // attribute said.
        idCardTemplate = ta.getBoolean(R.styleable.LableFixedImageUploadLayout_lfiu_idcard_template,false)

        //================== 标签：图片上方的标签
        //标签文字
        lable = ta.getString(R.styleable.LableFixedImageUploadLayout_lfiu_lable)
        //标签是否可见
        if (lable != null) {
            findViewById<TextView>(R.id.tvLable).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvLable).text = lable?:""
        } else {
            findViewById<TextView>(R.id.tvLable).visibility = View.GONE
        }
        //标签文字颜色
        lableColor = ta.getResourceId(R.styleable.LableFixedImageUploadLayout_lfiu_lableColor, R.color.my_color_888888)
        // lableColor is a resource id, so it is resolved to a color here rather than passed to
        // setTextColor as is.
        findViewById<TextView>(R.id.tvLable)!!.setTextColor(resources.getColor(lableColor))
        //标签文字大小
        lableSize = ta.getDimension(R.styleable.LableFixedImageUploadLayout_lfiu_lableSize, 0f)
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        if (lableSize > 0f) {
            findViewById<TextView>(R.id.tvLable)!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, lableSize)
        }
        //标签字体 加粗
        lableBold = ta.getBoolean(R.styleable.LableFixedImageUploadLayout_lfiu_lable_bold,false)
        if (lableBold){
            findViewById<TextView>(R.id.tvLable).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

        //================== 描述：“标签”的下方辅助说明文字
        //描述文字
        desc = ta.getString(R.styleable.LableFixedImageUploadLayout_lfiu_desc)
        //描述文字是否可见
        if (desc != null) {
            // A desc attribute that is present but empty still makes tvDesc visible here, unlike
            // setDescText, which hides it for empty text.
            findViewById<TextView>(R.id.tvDesc)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDesc)!!.text = desc
        } else {
            findViewById<TextView>(R.id.tvDesc)!!.visibility = View.GONE
        }
        //描述文字颜色
        descColor = ta.getResourceId(R.styleable.LableFixedImageUploadLayout_lfiu_descColor, R.color.my_color_585858)
        findViewById<TextView>(R.id.tvDesc)!!.setTextColor(resources.getColor(descColor))
        //描述文字大小
        descSize = ta.getDimension(R.styleable.LableFixedImageUploadLayout_lfiu_descSize, 0f)
        if (descSize > 0f) {
            findViewById<TextView>(R.id.tvDesc)!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize)
        }
        //================== 错误图标
        errorImageRes = ta.getResourceId(R.styleable.LableFixedImageUploadLayout_lfiu_errImgRes, R.mipmap.ic_wrong)
        // Only the icon image is set here; this class never changes ivError's visibility.
        findViewById<ImageView>(R.id.ivError)!!.setImageResource(errorImageRes)
        //================== 背景
        backgroundRes = ta.getResourceId(R.styleable.LableFixedImageUploadLayout_lfiu_bgRes, R.color.transparent)
        findViewById<LinearLayout>(R.id.llRootView)!!.setBackgroundResource(backgroundRes)

        //================== 图片宽高
        imgWidth = ta.getDimension(R.styleable.LableFixedImageUploadLayout_lfiu_img_width, 0f)
        imgHeight = ta.getDimension(R.styleable.LableFixedImageUploadLayout_lfiu_img_height, 0f)
        // Example: width 120px and height 0 sets only the width to 120 and keeps the layout's
        // height.
        if (imgWidth > 0f || imgHeight > 0f) {
            //宽或高大于0时才修改
            val layoutParams  = findViewById<RelativeLayout>(R.id.rlPhoto1)!!.layoutParams
            if (imgWidth > 0f)
                layoutParams.width = imgWidth.toInt()
            if (imgHeight > 0f)
                layoutParams.height = imgHeight.toInt()
            findViewById<RelativeLayout>(R.id.rlPhoto1)!!.layoutParams = layoutParams
            findViewById<RelativeLayout>(R.id.rlPhoto2)!!.layoutParams = layoutParams
            findViewById<RelativeLayout>(R.id.rlPhoto3)!!.layoutParams = layoutParams
        }
        //================== 图片下方文字
        photoText1  = ta.getString(R.styleable.LableFixedImageUploadLayout_lfiu_img_text_1)
        photoText2  = ta.getString(R.styleable.LableFixedImageUploadLayout_lfiu_img_text_2)
        photoText3  = ta.getString(R.styleable.LableFixedImageUploadLayout_lfiu_img_text_3)
        // A caption left out in XML keeps the layout's default text. In template mode, slots one
        // and two are relabelled again below.
        if(photoText1!=null) findViewById<TextView>(R.id.tvPhotoLable1).text = photoText1
        if(photoText2!=null) findViewById<TextView>(R.id.tvPhotoLable2).text = photoText2
        if(photoText3!=null) findViewById<TextView>(R.id.tvPhotoLable3).text = photoText3
        //================== 模式
        if (mode == 1) {
            findViewById<LinearLayout>(R.id.llPhoto1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llPhoto2).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llPhoto3).visibility = View.VISIBLE
        }else if (mode == 2){
            findViewById<LinearLayout>(R.id.llPhoto1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llPhoto2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llPhoto3).visibility = View.GONE
        }

        //================== 图片数量
        if (idCardTemplate) {// 根据固定模板显示
            imageNum = 2
            findViewById<RelativeLayout>(R.id.rlPhoto1)!!.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlPhoto2)!!.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlPhoto3)!!.visibility = View.GONE
            // During construction cardType still holds its initial value of 1, so the ID-card
            // captions apply until setCardType changes them.
            when(cardType){
                1->{
                    findViewById<TextView>(R.id.tvPhotoLable1).text = "身份证正面照"
                    findViewById<TextView>(R.id.tvPhotoLable2).text = "身份证背面照"
                }
                2->{
                    findViewById<TextView>(R.id.tvPhotoLable1).text = "证件正面照"
                    findViewById<TextView>(R.id.tvPhotoLable2).text = "证件背面照"
                }
                3->{
                    findViewById<TextView>(R.id.tvPhotoLable1).text = "护照信息页"
                    findViewById<TextView>(R.id.tvPhotoLable2).text = "护照签证页"
                }
            }

        } else {// 根据图片数量动态显示
            // A count outside 1..3 matches no branch and leaves each slot's visibility as the
            // layout declares.
            when (imageNum) {
                1 -> {
                    findViewById<RelativeLayout>(R.id.rlPhoto1)!!.visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlPhoto2)!!.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlPhoto3)!!.visibility = View.GONE
                }
                2 -> {
                    findViewById<RelativeLayout>(R.id.rlPhoto1)!!.visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlPhoto2)!!.visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlPhoto3)!!.visibility = View.GONE
                }
                3 -> {
                    findViewById<RelativeLayout>(R.id.rlPhoto1)!!.visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlPhoto2)!!.visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlPhoto3)!!.visibility = View.VISIBLE
                }
            }
        }
        //=================================================================================
        ta.recycle()
        bindClickListeners()
    }


    /**
     * 绑定 Photo 点击事件
     */
    private fun bindClickListeners() {
        // Every tap reads clickCode1, idCardTemplate and cardType at that moment, so setting them
        // after construction takes effect without rebinding.
        findViewById<RelativeLayout>(R.id.rlPhoto1)!!.setOnClickListener { v ->
            if (clickCode1 != null) {
                // 需要证件类型模板
                if (idCardTemplate){
                    // cardType starts at 1, so this guard only fires after setCardType(0).
                    if (cardType==0){
                        ToastUtils.showToast("请选择证件类型")
                        return@setOnClickListener
                    }
                    // Turns the card type into the dialog type for the first slot: 1 gives 0, 2
                    // gives 4, and 3 or anything else gives 2.
                    val inputType:Int = when(cardType){
                        1->{
                            0
                        }
                        2->{
                            4
                        }
                        3->{
                            2
                        }else->{
                            2
                        }
                    }
                    // The !! holds because the null check above passed on the same main-thread
                    // click.
                    requestCardPermission(clickCode1!!,inputType)
                }else{// 普通模板
                    requestPhotoPermission(clickCode1!!)
                }

            }
        }
        // Mirrors slot one, but the second slot maps card types to the other value of each pair.
        findViewById<RelativeLayout>(R.id.rlPhoto2)!!.setOnClickListener { v ->
            if (clickCode2 != null) {
                if (idCardTemplate) {
                    if (cardType==0){
                        ToastUtils.showToast("请选择证件类型")
                        return@setOnClickListener
                    }
                    // Card type 1 gives 1, 2 gives 5, and 3 or anything else gives 3, each one
                    // above the value slot one uses.
                    val inputType:Int = when(cardType){
                        1->{
                            1
                        }
                        2->{
                            5
                        }
                        3->{
                            3
                        }else->{
                        3
                    }
                    }
                    requestCardPermission(clickCode2!!,inputType)
                } else {
                    requestPhotoPermission(clickCode2!!)
                }

            }
        }
        // The third slot never uses the card template, because template mode hides it.
        findViewById<RelativeLayout>(R.id.rlPhoto3)!!.setOnClickListener { v ->
            if (clickCode3 != null) {
                requestPhotoPermission(clickCode3!!)
            }
        }
    }

    /**
     * 设置图片
     */
    fun setImgsDatas(imgs: List<PutImageDto>) {
        // Copies entries by index up to imageNum and ignores the rest. Example: three images with
        // imageNum 2 fill slots 0 and 1, while slot 2 keeps whatever it held before. Slots are
        // never cleared, so a shorter list leaves older images in the remaining slots.
        imgs.forEachIndexed { index, putImageDto ->
            if (index < imageNum) {
                imageDatas[index] = putImageDto
            }
        }
        refreshImages()
    }

    /**
     * Returns the non-null slots in order with the gaps removed. Example: [a, null, c] gives [a,
     * c], so list positions need not match slot positions.
     */
    fun getImgsDatas(): ArrayList<PutImageDto> {
        val result = ArrayList<PutImageDto>()
        imageDatas.forEach {
            if (it != null) {
                result.add(it)
            }
        }
        return result
    }

    /**
     * Hides every slot first, loads all three ImageViews, then shows only the slots the current
     * mode or count allows.
     */
    private fun refreshImages() {
        findViewById<RelativeLayout>(R.id.rlPhoto1)!!.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlPhoto2)!!.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlPhoto3)!!.visibility = View.GONE
        imageDatas.forEachIndexed { index, putImageDto ->
            when (index) {
                0 -> {
                    // A null entry loads an empty path, so that slot's ImageView is reloaded with
                    // "" rather than left as it was. The 2f argument is passed to ImageLoader
                    // unchanged.
                    ImageLoader.getInstance()
                            .loadImage(
                                    context,
                                    findViewById<ImageView>(R.id.ivPhoto1),
                                    2f,
                                    putImageDto?.fullPath?:""
                            )
                }
                1 -> {
                    ImageLoader.getInstance()
                            .loadImage(
                                    context,
                                    findViewById<ImageView>(R.id.ivPhoto2),
                                    2f,
                                    putImageDto?.fullPath?:""
                            )
                }
                2 -> {
                    ImageLoader.getInstance()
                            .loadImage(
                                    context,
                                    findViewById<ImageView>(R.id.ivPhoto3),
                                    2f,
                                    putImageDto?.fullPath?:""
                            )

                }
            }
        }
        // In template mode the two slots are always shown, and the uploaded flags follow any slot
        // that now has a non-empty path.
        if (idCardTemplate) {
            findViewById<RelativeLayout>(R.id.rlPhoto1)!!.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlPhoto2)!!.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlPhoto3)!!.visibility = View.GONE
            if ((imageDatas[0]?.fullPath?:"").isNotEmpty()){
                oneUploaded = true
            }
            if ((imageDatas[1]?.fullPath?:"").isNotEmpty()){
                twoUploaded = true
            }
        } else {
            // Uses the same count-to-visibility mapping as initAttributes and setNum, so imageNum
            // decides the result here too.
            when (imageNum) {
                1 -> {
                    findViewById<RelativeLayout>(R.id.rlPhoto1)!!.visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlPhoto2)!!.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlPhoto3)!!.visibility = View.GONE
                }
                2 -> {
                    findViewById<RelativeLayout>(R.id.rlPhoto1)!!.visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlPhoto2)!!.visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlPhoto3)!!.visibility = View.GONE
                }
                3 -> {
                    findViewById<RelativeLayout>(R.id.rlPhoto1)!!.visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlPhoto2)!!.visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlPhoto3)!!.visibility = View.VISIBLE
                }
            }
        }

    }


    /**
     *  请求图片选择权限, 显示拍照和相册选择的弹窗
     */
    private fun requestCardPermission(requestCode: Int,type:Int) {
        // The caller owns the request code; dialog type is the value chosen from cardType in the
        // click handler.
        RxPermissions(context as Activity)
                .requestEach(Manifest.permission.CAMERA)
                .subscribe(object : Observer<Permission> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(tPermission: Permission) {
                        // A denial that can still show a rationale gets a plain prompt. Any other
                        // denial gets a message pointing the user to the permission settings.
                        if (tPermission.shouldShowRequestPermissionRationale) {
                            ToastUtils.showToast("开启相机，请授予权限")
                        } else if (!tPermission.granted) {
                            ToastUtils.showToast("开启相机，请前往权限管理中授予权限")
                        } else {
                            // 权限已允许
                            var dlg = PhotoSourceDialog(context as Activity,type)
                            dlg.setListener(object : PhotoSourceDialog.PhotoSourceListener {
                                override fun onCancel() {

                                }

                                override fun onCamera() {
                                    openCamera(requestCode)
                                }

                                override fun onAlbum() {
                                    openGallery(requestCode)
                                }
                            })
                            dlg.show()
                        }
                    }

                    // Errors and completion are ignored, so a failed request shows nothing to the
                    // user.
                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
    }

    /**
     *  请求图片选择权限, 显示拍照和相册选择的弹窗
     */
    private fun requestPhotoPermission(requestCode: Int) {
        // Same permission flow as requestCardPermission, but it shows one of the DialogUtils
        // choice dialogs instead of PhotoSourceDialog.
        RxPermissions(context as Activity)
                .requestEach(Manifest.permission.CAMERA)
                .subscribe(object : Observer<Permission> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(tPermission: Permission) {
                        if (tPermission.shouldShowRequestPermissionRationale) {
                            ToastUtils.showToast("开启相机，请授予权限")
                        } else if (!tPermission.granted) {
                            ToastUtils.showToast("开启相机，请前往权限管理中授予权限")
                        } else {


                            // With pickType 0 the plain dialog is used; frontPath and backPath
                            // only reach the other variant.
                            if (pickType == 0) {
                                DialogUtils.showUploadVideoDialog(
                                        context,
                                        "拍照",
                                        "从手机相册选择",
                                        object : DialogUtils.UploadChoiceListener {
                                            override fun onCamera() {
                                                openCamera(requestCode)
                                            }

                                            override fun onPhone() {
                                                openGallery(requestCode)
                                            }
                                        })
                            } else {
                                DialogUtils.showUploadVideoLiveDialog(
                                        context,
                                        "拍照",
                                        "从手机相册选择",
                                        object : DialogUtils.UploadChoiceListener {
                                            override fun onCamera() {
                                                openCamera(requestCode)
                                            }

                                            override fun onPhone() {
                                                openGallery(requestCode)
                                            }
                                        },
                                        frontPath,
                                        backPath)
                            }

                        }
                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
    }


    /**
     * Opens the picker in camera-only mode, tagged with the slot's request code so the host
     * Activity can tell which slot the result belongs to.
     */
    private fun openCamera(requestCode: Int) {
        ImagePickerUtils.getInstance()
                .pickImageForResult(context as Activity, ImagePickType.ONLY_CAMERA, true, requestCode)
    }


    /**
     * Opens the picker in single-selection mode, with the same request-code tagging as openCamera.
     */
    private fun openGallery(requestCode: Int) {
        ImagePickerUtils.getInstance()
                .pickImageForResult(context as Activity, ImagePickType.SINGLE, true, requestCode)
    }

    /******************************************************************* 对外API  */

    /**
     * 设置描述文字
     */
    fun setDescText(s: String?) {
        // Null is shown as empty text, and empty text hides tvDesc so it takes no space.
        findViewById<TextView>(R.id.tvDesc)!!.text = s ?: ""
        if ((s?:"").isNotEmpty()) {
            findViewById<TextView>(R.id.tvDesc)!!.visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tvDesc)!!.visibility = View.GONE
        }
    }

    /**
     * Returns the shown text, so it reflects setDescText or the XML desc, whichever came last.
     */
    fun getDescText(): String {
        return findViewById<TextView>(R.id.tvDesc)!!.text.toString()
    }
    /**
     * 设置标签文字
     */
    fun setLable(lab: String) {
        // Empty text is written but never hides the label, so a label hidden from XML stays hidden
        // when given "".
        findViewById<TextView>(R.id.tvLable)!!.text = lab
        if (lab.isNotEmpty()) {
            findViewById<TextView>(R.id.tvLable).visibility = VISIBLE
        }
    }

    fun getLable(): String {
        return findViewById<TextView>(R.id.tvLable)!!.text.toString()
    }

    /**
     * 获取标签控件
     */
    fun getLableView(): TextView {
        // Gives callers the label view itself for styling beyond what the attributes cover.
        return findViewById<TextView>(R.id.tvLable)!!
    }
    /**
     * 获取描述控件
     */
    fun getDescView(): TextView {
        return findViewById<TextView>(R.id.tvDesc)!!
    }

    /**
     * Overwrites a caption directly. A later setCardType call replaces the first two captions
     * again.
     */
    fun setPhotoLable1(str:String) {
        findViewById<TextView>(R.id.tvPhotoLable1)!!.text = str
    }
    fun setPhotoLable2(str:String) {
        findViewById<TextView>(R.id.tvPhotoLable2)!!.text = str
    }
    fun setPhotoLable3(str:String) {
        findViewById<TextView>(R.id.tvPhotoLable3)!!.text = str
    }


    /**
     * Changes only the count and the slot visibility. It does not clear imageDatas or check
     * idCardTemplate, and values outside 1..3 store the count but leave visibility as it was.
     */
    fun setNum(num: Int) {
        imageNum = num
        when (num) {
            1 -> {
                findViewById<RelativeLayout>(R.id.rlPhoto1)!!.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlPhoto2)!!.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlPhoto3)!!.visibility = View.GONE
            }
            2 -> {
                findViewById<RelativeLayout>(R.id.rlPhoto1)!!.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlPhoto2)!!.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlPhoto3)!!.visibility = View.GONE
            }
            3 -> {
                findViewById<RelativeLayout>(R.id.rlPhoto1)!!.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlPhoto2)!!.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlPhoto3)!!.visibility = View.VISIBLE
            }
        }
    }

}
