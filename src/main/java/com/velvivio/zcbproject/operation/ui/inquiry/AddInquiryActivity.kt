/*
 * Runs a two-pane quick inquiry screen: a helper pane where the user picks a pet and answers guide
 * questions, and an inquiry pane where they write a description, attach images and submit. On
 * start the pet list is loaded, the last pet is selected, and that pet's type decides which
 * questions are fetched into a list the adapter shares. The Next button turns the selected options
 * into guide models and opens the inquiry pane only when every question has an answer. Submitting
 * sends pet, trimmed text, guides, city and the uploaded image URLs together. Image compression
 * and upload share the imageUploading flag, and submission waits until it is cleared.
 */
package com.velvivio.zcbproject.operation.ui.inquiry

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.analytics.EventTracker
import com.velvivio.lbpet.base.bean.InquiryHelperQuestionOptionsBean
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.dto.PutImageDto
import com.velvivio.lbpet.base.event.AddInquiryEvent
import com.velvivio.lbpet.base.event.EditPetInfoSuccess
import com.velvivio.lbpet.base.model.ConsultationAddModel
import com.velvivio.lbpet.base.model.InquiryHelperOptionsModel
import com.velvivio.lbpet.base.model.PetInformationModel
import com.velvivio.lbpet.base.model.PutImageModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.analytics2.EventTracker as ConsultTracker
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.LocationPrefs
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.ImagePickLayout
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.InquiryHelperInfoFilterAdapter
import com.velvivio.zcbproject.operation.widget.filter.LoadingDialog2
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import java.io.Serializable
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation//addInquiry")
class AddInquiryActivity : CommBaseActivity() {
    
    /**
     * Set at the start of initView; the click handlers and network callbacks all use it, so
     * nothing may touch it before initView runs.
     */
    private lateinit var mContext: Context    
    /**
     * Passed to ImagePickLayout; onActivityResult forwards every result that is not a finished pet
     * selection to that layout.
     */
    private val imageRequestCode = 10001
    /**
     * Set when compression starts and cleared when compression yields no data or when the upload
     * succeeds or fails; submitInquiry refuses to send while it is true.
     */
    var imageUploading = false
    private var loadingDialog: LoadingDialog2? = null
    
    /** 待咨询的宠物列表  */
    val petList = mutableListOf<PetDto>()

    /** 当前选择的宠物  */
    private var selectedPet: PetDto? = null
    /**
     * Marks results coming back from SelectPetActivity in onActivityResult.
     */
    private val selectPetRequestCode = 1000
    
    /** 问诊问题选项列表  */
    private var questionOptions = mutableListOf<InquiryHelperQuestionOptionsBean>()
    /**
     * Built on the same questionOptions list instance, so reloads change that list in place and
     * then notify the adapter instead of assigning a new list.
     */
    private var filterAdapter: InquiryHelperInfoFilterAdapter? = null
    /**
     * Rebuilt by collectSelectedOptions with one entry per answered question, and sent as-is by
     * submitInquiry.
     */
    private var consultationGuides = mutableListOf<ConsultationAddModel.ConsultationGuideModel>()
    /**
     * Recomputed only inside collectSelectedOptions, so read it through isAllQuestionsAnswered
     * only after that call.
     */
    private var allQuestionsAnswered = false
    /**
     * Read from the "key_count" extra (0 if absent) and only passed on to the result screen after
     * a successful submit.
     */
    private var inquiryCount = 0
    
    override fun getLayoutId() = R.layout.operation_activity_add_inquiry

    override fun initView() {
        mContext = this
        
        inquiryCount = intent.getIntExtra("key_count", 0)
        
        // Registered here and unregistered in onDestroy; onEditPetInfoSuccess depends on this
        // registration.
        EventBus.getDefault().register(this)
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("快速问诊")
        findViewById<CustomTitleBar>(R.id.titleBar).setRightText("问诊记录") { _ ->
            OperationRouter.instance.openInquiryHistory(mContext)
        }
        // When the inquiry pane is showing, back returns to the helper pane (tab 1) instead of
        // closing the screen.
        findViewById<CustomTitleBar>(R.id.titleBar).setBack { _ ->
            if (findViewById<LinearLayout>(R.id.llDoctorInquery).visibility == View.VISIBLE) {
                switchTab(1)
            } else {
                finish()
            }
        }
        findViewById<RecyclerView>(R.id.recycleViewFilter).layoutManager = LinearLayoutManager(mContext)
        filterAdapter = InquiryHelperInfoFilterAdapter(questionOptions)
        findViewById<RecyclerView>(R.id.recycleViewFilter).adapter = filterAdapter
        
        // Sends the current pet so the picker can show it; the chosen pet comes back in
        // onActivityResult under selectPetRequestCode.
        ViewClickUtils.singleClick(findViewById<LinearLayout>(R.id.llSelectPet)) {
            val intent = Intent(mContext, SelectPetActivity::class.java)
            intent.putExtra("petdto", selectedPet as Serializable?)
            startActivityForResult(intent, selectPetRequestCode)
        }
        ViewClickUtils.singleClick(findViewById<FrameLayout>(R.id.flAddPet)) {
            OperationRouter.instance.openAddPet(this, 2, null)
        }
        
        ViewClickUtils.singleClick(findViewById<TextView>(R.id.tvSubmit)) {
            ConsultTracker.trackConsult(mContext)
            submitInquiry()
        }
        // Requires a pet, then rebuilds the guide answers and moves to the inquiry pane only when
        // every loaded question has at least one selected option.
        ViewClickUtils.singleClick(findViewById<TextView>(R.id.tvPetInfoNext)) {
            if (selectedPet == null) {
                ToastUtils.showToastInternal("请先添加宠物")
            } else {
                // Must run before isAllQuestionsAnswered, because the flag would otherwise still
                // hold the result of an earlier check.
                collectSelectedOptions()
                if (!isAllQuestionsAnswered()) {
                    ToastUtils.showToastInternal("完成导诊问题才能进入咨询")
                } else {
                    switchTab(2)
                }
            }
        }

        findViewById<ImagePickLayout>(R.id.imageSelectLayout).setRequestCode(imageRequestCode)
        findViewById<ImagePickLayout>(R.id.imageSelectLayout).setOnViewClickListener(object : ImagePickLayout.ImagePickListener {
            // Null data means compression failed, so the flag and dialog are reset here or
            // submission would stay blocked; otherwise the bytes go to upload, with an empty path
            // when none was given.
            override fun onCompressed(imagePath: String?, bitmapData: ByteArray?, position: Int) {
                if (bitmapData == null) {
                    ToastUtils.showToastInternal("图片压缩失败")
                    imageUploading = false
                    dismissProgressDialog()
                } else {
                    callUploadImage(imagePath ?: "", bitmapData, position)
                }
            }

            // Marks the upload as started before compression finishes, so a submit during
            // compression is already refused.
            override fun startCompress() {
                showProgressDialog()
                imageUploading = true
            }
        })

        findViewById<EditText>(R.id.mEtDesc)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Refreshes the "count/limit" label after every edit.
            override fun afterTextChanged(s: Editable?) {
                updateDescCount()
            }
        })
    }
    
    /**
     * A value of 1 shows the helper pane and its Next button with the helper tab bold; any other
     * value (the code uses 2) shows the inquiry pane and hides Next.
     */
    fun switchTab(docType: Int) {
        if (docType == 1) {
            findViewById<LinearLayout>(R.id.llDoctorInquery).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llDoctorHelper).visibility = View.VISIBLE
            
            findViewById<TextView>(R.id.tvDoctorHelper).setTextColor(ContextCompat.getColor(mContext, R.color.my_color_222222))
            findViewById<TextView>(R.id.tvDoctorHelper).setTypeface(Typeface.DEFAULT_BOLD)
            findViewById<TextView>(R.id.tvDoctorInquery).setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
            findViewById<TextView>(R.id.tvDoctorInquery).setTypeface(Typeface.DEFAULT)
            
            findViewById<TextView>(R.id.tvPetInfoNext).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llDoctorInquery).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llDoctorHelper).visibility = View.GONE
            
            findViewById<TextView>(R.id.tvDoctorInquery).setTextColor(ContextCompat.getColor(mContext, R.color.my_color_222222))
            findViewById<TextView>(R.id.tvDoctorInquery).setTypeface(Typeface.DEFAULT_BOLD)
            findViewById<TextView>(R.id.tvDoctorHelper).setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
            findViewById<TextView>(R.id.tvDoctorHelper).setTypeface(Typeface.DEFAULT)
            
            findViewById<TextView>(R.id.tvPetInfoNext).visibility = View.GONE
        }
    }
    
    fun isAllQuestionsAnswered(): Boolean = allQuestionsAnswered
    
    /**
     * Walks the questions in order and records each question's selected options as one guide
     * model. A single-choice question (type 1), or one with exactly one pick, records only the
     * first selected option. A multi-pick builds comma-joined ids and names: with picks 3, 5, 7
     * and the getters starting null, the ids go "3,", then "5,3,", then "5,3,7", so the last pick
     * ends up last and the earlier ones are reversed.
     */
    fun collectSelectedOptions() {
        allQuestionsAnswered = false
        consultationGuides.clear()

        // The while loop with i++ and the break at length visits each index from 0 to length-1
        // exactly once.
        val length = questionOptions.size
        if (length > 0) {
            var i = 0
            while (true) {
                val question = questionOptions[i]

                // 找选中的选项数据
                val options = question.getOptionsList()?.filter { it.getSelect() == true }
                // 没有选择选项
                if (options.isNullOrEmpty()) {
                    // The first question with no selection ends the method here: the flag stays
                    // false and consultationGuides keeps only the entries for the questions before
                    // it.
                    return
                }

                // 有选择结果
                if (options.isNotEmpty()) {
                    val cgm = ConsultationAddModel.ConsultationGuideModel()
                    for (j in options.indices) {
                        val cgmList = mutableListOf<ConsultationAddModel.ConsultationGuideModel>()
                        // 单选只记录一个，多选的是循环记录多个
                        if (questionOptions[i].getType() == 1 || options.size == 1) {
                            cgm.setOptionIds(options[j].getId().toString())
                            cgm.setQuestionId(questionOptions[i].getId())
                            cgm.setQuestionSort(questionOptions[i].getSort())
                            cgm.setQuestionTitle(questionOptions[i].getTitle())
                            cgm.setOptionName(options[j].getName())
                            cgmList.add(cgm)
                            consultationGuides.add(cgm)
                            break
                        }

                        // 记录问题结果
                        if (j < options.size - 1) {
                            cgm.setOptionIds(options[j].getId().toString() + "," + (cgm.getOptionIds() ?: ""))
                            cgm.setOptionName(options[j].getName() + "," + (cgm.getOptionName() ?: ""))
                        } else {
                            cgm.setOptionIds(cgm.getOptionIds() + options[j].getId())
                            cgm.setOptionName(cgm.getOptionName() + options[j].getName())

                            cgm.setQuestionId(questionOptions[i].getId())
                            cgm.setQuestionSort(questionOptions[i].getSort())
                            cgm.setQuestionTitle(questionOptions[i].getTitle())
                            cgmList.add(cgm)
                            consultationGuides.add(cgm)
                            break
                        }
                    }
                    
                }
                i++
                if (i >= length) {
                    break
                }
            }
        }

        // Reached only when every question gave a guide. The size check also makes an empty
        // question list (for example after a failed load) count as unanswered, so Next stays
        // blocked.
        allQuestionsAnswered = questionOptions.size > 0
                && consultationGuides.size >= questionOptions.size
    }

    /**
     * Checks run in this order: a pet is selected, the trimmed text is non-empty and no longer
     * than getMaxDescLength(), and no image is compressing or uploading. Only then is the request
     * built.
     */
    private fun submitInquiry() {
        // 检查选中宠物
        if (selectedPet == null) {
            ToastUtils.showToastInternal("请先添加宠物!")
            return
        }
        // 检查问诊内容
        val content = findViewById<EditText>(R.id.mEtDesc).text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastInternal("请填写问诊内容!")
            return
        }
        if (content.length > getMaxDescLength()) {
            ToastUtils.showToastInternal("问诊内容输入超长")
            return
        }

        // 检查是否正在上传
        if (imageUploading) {
            ToastUtils.showToastInternal("图片正在上传，请稍等!")
            return
        }
        
        // 网络请求
        val images = findViewById<ImagePickLayout>(R.id.imageSelectLayout).getImageUrls()
        
        val petId = selectedPet?.id ?: 0
        val model = ConsultationAddModel()
        model.setPetId(petId.toLong())
        model.setContent(content)
        model.setConsultationGuideModelList(consultationGuides)

        // A stored city id of 0 is treated as "no location" and sent as null.
        if (LocationPrefs.getLocationCityId() == 0) {
            model.setCityId(null)
        } else {
            model.setCityId(LocationPrefs.getLocationCityId())
        }

        // set images 
        if (!images.isNullOrEmpty()) {
            // Joins the URLs with ":::" and then cuts the trailing separator: ["a","b"] gives
            // "a:::b:::", which becomes "a:::b". With no images, files is left unset.
            val sb = StringBuilder()
            for (url in images) {
                sb.append(url).append(":::")
            }
            // remove last splitter 
            model.setFiles(sb.substring(0, sb.length - 3))
        }
        // On success the screen closes, the submit is tracked, AddInquiryEvent is posted and the
        // result screen opens with inquiryCount. On failure only the server message is shown, or
        // an empty toast if there is none.
        ApiServiceFactory.create(mContext).addConsultation(model, object : RestCallback<String?>() {
            override fun onSuccess(data: String?) {
                finish()
                EventTracker.trackInquirySubmitButton(this@AddInquiryActivity)
                EventBus.getDefault().post(AddInquiryEvent())
                
                val intent = Intent(mContext, AddInquiryResultActivity::class.java)
                intent.putExtra("key_count", inquiryCount)
                
                startActivity(intent)
            }

            override fun onFailure(resCode: String?, errMsg: String?) {
                ToastUtils.showToastInternal(errMsg ?: "")
            }
        })
    }
    /**
     * 最大的描述字数
     */
    fun getMaxDescLength(): Int {
        // The limit comes from the file-level DEFAULT_DESC_MAX_LIMIT and is used both by the
        // counter and by submitInquiry.
        return DEFAULT_DESC_MAX_LIMIT
    }
    /**
     * Shows "count/limit" using the raw, untrimmed length. Above the limit, only the count digits
     * turn red: "512/500" colours characters 0 to 3, which is "512".
     */
    protected fun updateDescCount() {
        val sb = findViewById<EditText>(R.id.mEtDesc)?.text ?: ""
        val count = sb.length.toString()
        var total: CharSequence = "$count/${getMaxDescLength()}"
        val builder = SpannableString(total)
        if (sb.length > getMaxDescLength()) {
            val color = ContextCompat.getColor(mContext, R.color.ml_red)
            builder.setSpan(
                ForegroundColorSpan(color),
                0, count.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        findViewById<TextView>(R.id.tvDescCount).setText(builder)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog if one is held, and unregisters from EventBus only when registered,
        // so a second unregister cannot happen.
        loadingDialog?.dismiss()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun initData() {
        // 刷新宠物列表
        loadPetList()
    }

    /**
     * A pet result replaces the selection only when its petNo differs, so picking the same pet
     * again does not refetch its questions and the current answers stay. Any other result,
     * including a cancelled pet pick, goes to ImagePickLayout.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == selectPetRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            val petDto = data.getSerializableExtra("petdto") as PetDto
            val oldPetNo = petDto.petNo
            if (oldPetNo != selectedPet?.petNo) {
                selectedPet = petDto
                showSelectedPet()
            }
        } else {
            findViewById<ImagePickLayout>(R.id.imageSelectLayout).onActivityResult(requestCode, resultCode, data)
        }
    }
    /**
     * Sends the compressed bytes as single-line Base64 with suffix "jpeg". Both outcomes clear
     * imageUploading and dismiss the dialog. On success the returned data is placed into the
     * picker at the original position.
     */
    private fun callUploadImage(imagePath: String, bitmapData: ByteArray, position: Int) {
        imageUploading = true
        val s = Base64.encodeToString(bitmapData, Base64.NO_WRAP)
        //上传图片
        val model = PutImageModel()
        model.setFileBase64(s)
        model.setSuffix("jpeg")
        ApiServiceFactory.create(mContext).putImage(model, object : RestCallback<PutImageDto?>() {
            override fun onSuccess(data: PutImageDto?) {
                dismissProgressDialog()
                imageUploading = false
                findViewById<ImagePickLayout>(R.id.imageSelectLayout).addImageFromDto(imagePath, data, position)
            }

            override fun onFailure(resCode: String?, errMsg: String?) {
                dismissProgressDialog()
                imageUploading = false
                ToastUtils.showToast("上传失败，请稍后再试!")
            }
        })
    }

    /**
     * 加载问诊问题选项
     * petType 宠物类型
     */
    private fun loadQuestionOptions(petType: Int) {
        // Asks for the questions that match the given pet type; the result replaces the contents
        // of the list the adapter shares.
        val model = InquiryHelperOptionsModel()
        model.petType = petType
        ApiServiceFactory.create(mContext).listInquiryQuestionOptions(model, object : RestCallback<MutableList<InquiryHelperQuestionOptionsBean>?>() {
            override fun onSuccess(data: MutableList<InquiryHelperQuestionOptionsBean>?) {
                // A null or empty response keeps the previous questions. A failure clears the
                // list and shows the error message.
                if (!data.isNullOrEmpty()) {
                    questionOptions.clear()
                    questionOptions.addAll(data)
                    filterAdapter?.notifyDataSetChanged()
                }
            }

            override fun onFailure(resCode: String?, errMsg: String?) {
                questionOptions.clear()
                filterAdapter?.notifyDataSetChanged()
                ToastUtils.showToastInternal(errMsg ?: "")
            }
        })
    }
    
    /**
     * load pet list from server
     */
    private fun loadPetList() {
        // A logged-out user gets an empty list, and the panels and current selection are left
        // unchanged.
        if (!CommonUtils.isLoggedIn()) {
            petList.clear()
            return
        }
        showProgressDialog()
        val model = PetInformationModel()
        model.setQueryCatFlag(1)
        ApiServiceFactory.create(mContext).listPets(model, object : RestCallback<MutableList<PetDto>?>() {
            // A null response leaves the list and panels as they were; a non-null one, even empty,
            // replaces the list and redraws the panel.
            override fun onSuccess(data: MutableList<PetDto>?) {
                dismissProgressDialog()
                if (data != null) {
                    petList.clear()
                    petList.addAll(data)
                    refreshPetPanel()
                }
            }

            override fun onFailure(resCode: String?, errMsg: String?) {
                dismissProgressDialog()
                // On failure the add-pet entry is shown in place of the helper pane, as if the
                // user had no pets.
                findViewById<LinearLayout>(R.id.llDoctorHelper).visibility = View.GONE
                findViewById<FrameLayout>(R.id.flAddPet).visibility = View.VISIBLE

                Logger.d(errMsg)
            }
        })
    }
    /**
     * Picks the last pet in the list (index 2 when there are 3). Every reload runs this, so a
     * reload undoes a pet the user chose by hand.
     */
    private fun refreshPetPanel() {
        if (petList.size > 0) {
            findViewById<LinearLayout>(R.id.llDoctorHelper).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.flAddPet).visibility = View.GONE

            // 显示选中宠物
            selectedPet = petList[petList.size - 1]
            showSelectedPet()
        } else { // No pet
            findViewById<LinearLayout>(R.id.llDoctorHelper).visibility = View.GONE
            findViewById<FrameLayout>(R.id.flAddPet).visibility = View.VISIBLE
        }
    }
    
    /**
     * Loads the avatar, using the cat placeholder when petType is 2. It then fetches the questions
     * for that pet type and writes a "breed | gender | age" line. Gender is looked up at index sex
     * - 1, so sex 1 reads entry 0.
     */
    private fun showSelectedPet() {
        val selectPet = selectedPet
        if (selectPet != null) {
            ImageLoader.getInstance().loadImage(mContext, findViewById<ImageView>(R.id.ivAvator),
                selectPet.headId,
                if (selectPet.petType == 2) R.mipmap.petcatdefault else R.mipmap.img_pethead_default
            )
            findViewById<TextView>(R.id.tvPetName).text = selectedPet?.nickname
            loadQuestionOptions(selectedPet!!.petType)

            // show pet info
            if (selectPet.petType == 1) {
                // Type 1 pets get their breed name from getBreedName, with breedOther passed as a
                // fallback; every other type uses the cat breed map.
                findViewById<TextView>(R.id.petInfo).setText(
                    PetDictionary.getInstance().getBreedName(selectPet.breed, selectPet.breedOther ?: "")
                        .toString()
                        .toString() + " | " + PetDictionary.getInstance().getGenderNames().get(
                        selectPet.sex - 1
                    ).toString() + " | "
                            + selectPet.getAgeStr()
                )
            } else {
                findViewById<TextView>(R.id.petInfo).setText(
                    PetDictionary.getInstance().getCatBreedsMap()[selectPet.breed].toString() + " | "
                            + PetDictionary.getInstance().getGenderNames()
                        .get(selectPet.sex - 1).toString() + " | "
                            + selectPet.getAgeStr()
                )
            }
        }
    }

    /**
     * Runs on the main thread and reloads the pets after a pet edit, which also re-selects the
     * last pet and refetches its questions.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEditPetInfoSuccess(event: EditPetInfoSuccess) {
        loadPetList()
    }
}

/**
 * The largest description length, in characters, that submitInquiry accepts and that
 * updateDescCount shows as the limit.
 */
private const val DEFAULT_DESC_MAX_LIMIT = 500
