/*
 * Renders the detail of one consultation as a multi-type list. Each entry is a MultiItemBean: its
 * itemType chooses one of four registered layouts, and its dto chooses the binder. A
 * ConsultationSupplementsBean becomes the original question, a doctor answer or a follow-up
 * question. A List dto becomes a read-only evaluation view. The three supplement binders share one
 * time rule and one image helper, which splits the attachment string and fills up to three
 * thumbnails that open a preview when tapped.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.bean.QuestionItem
import com.velvivio.lbpet.base.dto.ConsultationDetailDto.ConsultationSupplementsBean
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.widgets.CustomImageView
import com.velvivio.lbpet.base.widgets.imagepicker.ImagePreviewHelper
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.InquiryEvaluateLayout
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.image.ImageLoader

class InquiryDetailListAdapter(datas: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {
    /**
     * These keys must equal the itemType values carried by the list entries: 0 is the question, 1
     * the doctor answer, 2 a follow-up question and 3 the evaluation.
     */
    init {
        addItemType(0, R.layout.operation_recycle_item_inquiry_detail_question_desc)
        addItemType(1, R.layout.operation_recycle_item_inquiry_detail_doctor_answer)
        addItemType(2, R.layout.operation_recycle_item_inquiry_detail_append_ask)
        addItemType(3, R.layout.operation_recycle_item_inquiry_detail_comment)
    }

    companion object {}

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        bindItem(holder,item)
    }

    /**
     * Dispatch checks the dto class first and the itemType second. A ConsultationSupplementsBean
     * with itemType 3 or any other value binds nothing. A List dto goes to bindEvaluate whatever
     * its itemType. Entries that are not MultiItemBean are left unbound.
     */
    protected fun bindItem(helper: BaseViewHolder, data: MultiItemEntity) {
        if (data is MultiItemBean<*>) {
            val mData = data
            val itemData = mData.dto
            if (itemData is ConsultationSupplementsBean) {
                if (mData.itemType == 2) {
                    bindAppendAsk(helper,itemData)
                } else if (mData.itemType == 1) {
                    bindDoctorAnswer(helper,itemData)
                } else if (mData.itemType == 0) {
                    bindQuestionDesc(helper,itemData)
                }
            } else if (itemData is List<*>) {
                // Generic types are erased at runtime, so this cast does not inspect the list
                // elements.
                bindEvaluate(helper,itemData as List<QuestionItem>)
            }
        }
    }

    /**
     * 绑定医生回答内容
     */
    private fun bindDoctorAnswer(
        holder:BaseViewHolder,
        bean: ConsultationSupplementsBean,
    ) {
        val tvTime : TextView = holder.getView(R.id.tvTime)
        val tvContent : TextView = holder.getView(R.id.tvContent)
        val llMoreThanOne : LinearLayout = holder.getView(R.id.llMoreThanOne)
        val ivOne : ImageView = holder.getView(R.id.ivOne)
        val ivTwo : ImageView = holder.getView(R.id.ivTwo)
        val ivThree : ImageView = holder.getView(R.id.ivThree)
        val context = holder.itemView.context
        // A time of 0 or less counts as unset and clears the label, so a reused row does not keep
        // an earlier entry's time.
        if (bean.getSupplementTime() > 0) {
            tvTime.text = DateUtils.formatDateTime(bean.getSupplementTime())
        } else {
            tvTime.text = ""
        }
        tvContent.text = bean.getSupplementContent()
        bindSupplementImages(
            bean.getSupplementFiles(),
            llMoreThanOne,
            ivOne,
            context,
            ivTwo,
            ivThree
        )
    }

    /**
     * 绑定原始问题内容
     */
    private fun bindQuestionDesc(
        holder:BaseViewHolder,
        bean: ConsultationSupplementsBean
    ) {
        val context = holder.itemView.context
        val ivAvator : CustomImageView = holder.getView(R.id.ivAvator)
        val tvTime : TextView = holder.getView(R.id.tvTime)
        val tvNickname : TextView = holder.getView(R.id.tvNickname)
        val tvPetDesc : TextView = holder.getView(R.id.tvPetDesc)
        val tvQuestionDesc : TextView = holder.getView(R.id.tvQuestionDesc)
        val llinquiryQuestionOptions : LinearLayout = holder.getView(R.id.llinquiryQuestionOptions)
        val llOptions : FrameLayout = holder.getView(R.id.llOptions)


        val guideList = bean.getConsultationGuideList()
        // The options frame appears only for a non-null, non-empty guide list; otherwise the whole
        // frame is GONE.
        if (guideList != null && guideList.size > 0) {
            llOptions.visibility = View.VISIBLE
            // Old labels are removed first because rows are reused, and addView would otherwise
            // stack options from earlier bindings.
            llinquiryQuestionOptions.removeAllViews()
            val listSize = guideList.size
            if (listSize > 0) { //引导信息下面的问题列表
                for (i in 0 until listSize) {
                    val tvOption = LayoutInflater.from(mContext)
                        .inflate(
                            R.layout.operation_label_inquiry_detail_options,
                            llinquiryQuestionOptions,
                            false
                        )
                        .findViewById<TextView>(R.id.tvOptions)
                    // Each label reads "title: option"; for example, questionTitle "Appetite" with
                    // optionName "Normal" gives "Appetite: Normal".
                    tvOption.text = "${guideList[i].questionTitle}: ${guideList[i].optionName}"
                    llinquiryQuestionOptions.addView(tvOption)
                }
            }
        } else llOptions.visibility = View.GONE


        if (bean.getSupplementTime() > 0) {
            tvTime.text = DateUtils.formatDateTime(bean.getSupplementTime())
        } else {
            tvTime.text = ""
        }
        val pet = bean.getPet()
        if (null != pet) {
            ImageLoader.getInstance().loadImage(context, ivAvator, pet.headId)
            tvNickname.text = pet.nickname
            val strBreed: String
            val strAge = PetAgeUtils.getAgeBean(pet.birthday).strAge
            // For petType 1 the breed comes from getBreedName, which also receives breedOther.
            // Every other type looks the code up in the cat breed map and falls back to an empty
            // string when no entry is found.
            if (pet.petType == 1) {
                strBreed = PetDictionary.getInstance()
                    .getBreedName(pet.breed, pet.breedOther)
            } else {
                strBreed = PetDictionary.getInstance().getCatBreedsMap()
                    .get(pet.breed) ?: ""
            }
            // pet.sex is read as a 1-based index, so sex 1 picks genderNames[0]. The result looks
            // like "breed  |  gender  |  age", with two spaces on each side of every bar.
            tvPetDesc.text = strBreed + "  |  " + PetDictionary.getInstance().genderNames[pet.sex - 1] + "  |  " + strAge
        }
        tvQuestionDesc.text = bean.getSupplementContent()
        val llMoreThanOne : LinearLayout = holder.getView(R.id.llMoreThanOne)
        val ivOne : ImageView = holder.getView(R.id.ivOne)
        val ivTwo : ImageView = holder.getView(R.id.ivTwo)
        val ivThree : ImageView = holder.getView(R.id.ivThree)
        bindSupplementImages(
            bean.getSupplementFiles(),
            llMoreThanOne,
            ivOne,
            context,
            ivTwo,
            ivThree
        )
    }

    /**
     * 绑定附图（地址以":::"分隔），最多显示三张，点击可预览
     */
    private fun bindSupplementImages(
        fileString: String?,
        llMoreThanOne: LinearLayout,
        ivOne: ImageView,
        mContext: Context,
        ivTwo: ImageView,
        ivThree: ImageView
    ) {
        // When fileString is null, imageSize stays 0 and only the container is hidden at the end;
        // the three thumbnails are changed only when a string is present.
        var imageSize = 0
        if (null != fileString) {
            // Empty pieces are dropped, so "a.jpg:::b.jpg" yields two images, and ":::a.jpg" or a
            // trailing ":::" yields only the non-empty names.
            val imageList =
                fileString.split(":::").filter { !TextUtils.isEmpty(it) }
            imageSize = imageList.size
            if (imageSize > 0) {
                ivOne.visibility = View.VISIBLE
                ImageLoader.getInstance().loadImageWithRadius(
                    mContext,
                    ivOne,
                    4,
                    imageList[0],
                    R.drawable.base_default_load_img_corner_4dp
                )
            } else {
                // Unused slots are made INVISIBLE rather than GONE, so the shown thumbnails keep
                // their positions; with two images, the third slot stays blank but keeps its
                // space.
                ivOne.visibility = View.INVISIBLE
            }
            if (imageSize > 1) {
                ivTwo.visibility = View.VISIBLE
                ImageLoader.getInstance().loadImageWithRadius(
                    mContext,
                    ivTwo,
                    4,
                    imageList[1],
                    R.drawable.base_default_load_img_corner_4dp
                )
            } else {
                ivTwo.visibility = View.INVISIBLE
            }
            if (imageSize > 2) {
                ivThree.visibility = View.VISIBLE
                ImageLoader.getInstance().loadImageWithRadius(
                    mContext,
                    ivThree,
                    4,
                    imageList[2],
                    R.drawable.base_default_load_img_corner_4dp
                )
            } else {
                ivThree.visibility = View.INVISIBLE
            }
            // Each thumbnail opens the preview on the full list at its own index, so tapping the
            // second one starts at image 1 of all of them. Every tap passes a new ArrayList copy
            // of the list.
            ViewClickUtils.setClickListener(ivOne) { ImagePreviewHelper.show(mContext, ArrayList<String>(imageList), 0) }
            ViewClickUtils.setClickListener(ivTwo) { ImagePreviewHelper.show(mContext, ArrayList<String>(imageList), 1) }
            ViewClickUtils.setClickListener(ivThree) { ImagePreviewHelper.show(mContext, ArrayList<String>(imageList), 2) }
        }
        // The thumbnail row is shown only when at least one non-empty address was found.
        if (imageSize <= 0) llMoreThanOne.visibility = View.GONE else llMoreThanOne.visibility =
            View.VISIBLE
    }

    /**
     * 绑定追问内容
     */

    private fun bindAppendAsk(
        holder:BaseViewHolder,
        bean: ConsultationSupplementsBean,
    ) {
        // This uses the same view ids and steps as bindDoctorAnswer; only the inflated layout
        // differs, by item type.
        val tvTime : TextView = holder.getView(R.id.tvTime)
        val tvContent : TextView = holder.getView(R.id.tvContent)
        val llMoreThanOne : LinearLayout = holder.getView(R.id.llMoreThanOne)
        val ivOne : ImageView = holder.getView(R.id.ivOne)
        val ivTwo : ImageView = holder.getView(R.id.ivTwo)
        val ivThree : ImageView = holder.getView(R.id.ivThree)
        val context = holder.itemView.context
        if (bean.getSupplementTime() > 0) {
            tvTime.text = DateUtils.formatDateTime(bean.getSupplementTime())
        } else {
            tvTime.text = ""
        }
        tvContent.text = bean.getSupplementContent()
        bindSupplementImages(
            bean.getSupplementFiles(),
            llMoreThanOne,
            ivOne,
            context,
            ivTwo,
            ivThree
        )
    }


    /**
     * 绑定问诊评价内容
     */
    private fun bindEvaluate(holder:BaseViewHolder, list : List<QuestionItem>) {
        val evaluateLayout : InquiryEvaluateLayout = holder.getView(R.id.evaluateLayout)
        // Evaluations here are display-only; setData then fills the layout with the given question
        // items.
        evaluateLayout.setReadOnly(true)
        evaluateLayout.setData(list)
    }

}
