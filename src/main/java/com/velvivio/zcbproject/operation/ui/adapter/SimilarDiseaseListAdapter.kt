/*
 * Binds one similar-disease case per row from a DiseaseCaseDTO. Each row shows the doctor's avatar
 * and name, the case description, the disease tags, the pet's breed and age, and the read count.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.DiseaseCaseDTO
import com.velvivio.lbpet.base.widgets.ShapeTagLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader

/**
 * 相似疾病列表

 */

class SimilarDiseaseListAdapter (datas: MutableList<Any?>): BaseQuickAdapter<Any, BaseViewHolder>(R.layout.operation_layout_similar_disease_item, datas) {

    public override fun convert(holder: BaseViewHolder, item: Any?) {
        // Every item must be a non-null DiseaseCaseDTO; anything else throws at this cast.
        bindDiseaseItem(holder,item as DiseaseCaseDTO)
    }

    protected fun bindDiseaseItem(helper: BaseViewHolder, item: DiseaseCaseDTO) {
        val context =helper.itemView.context
        val ivHeader = helper.getView<ImageView>(R.id.ivHeader)
        val tvDoctorName = helper.getView<TextView>(R.id.tvDoctorName)
        val tvQuestionContent = helper.getView<TextView>(R.id.tvQuestionContent)
        val diseaseTagLayout = helper.getView<ShapeTagLayout>(R.id.diseaseTagLayout)
        val tagLayoutTypeAndAge = helper.getView<ShapeTagLayout>(R.id.tagLayoutTypeAndAge)
        val tvReadCount = helper.getView<TextView>(R.id.tvReadCount)
        ImageLoader.getInstance().loadImage(context,ivHeader,item.doctorHead)
        tvDoctorName.text = item.doctorName
        tvQuestionContent.text = item.caseDescribe
        // When there are no disease tags, the tag layout is made INVISIBLE, so it still keeps its
        // space in the row.
        if (item.diseaseTagName != null){
            val tagNames = item.diseaseTagName
            diseaseTagLayout.setTagText(tagNames)
            diseaseTagLayout.visibility =View.VISIBLE
        }else{
            diseaseTagLayout.visibility =View.INVISIBLE
        }
        // Breed and age are joined with " | ", so "Poodle" and "2" give "Poodle | 2"; a null value
        // is printed as "null" by string concatenation.
        tagLayoutTypeAndAge.setTagText(item.petBreed +" | "+item.petAge)
        tvReadCount.text = item.readCount.toString()

    }
}
