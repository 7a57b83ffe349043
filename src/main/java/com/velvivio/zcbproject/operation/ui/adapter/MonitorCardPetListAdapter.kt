/*
 * Lists pets for selection on a guardian card. Each row shows the pet's name, its breed followed
 * by its age, and an avatar. The current pet shows tvCurrent and hides the switch control; every
 * other pet shows the switch, which passes its bean to petSelectListener. A guardian label appears
 * only for beans whose isGuardian is true.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.bean.SelectPetBean
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.image.ImageLoader

/**
 * 监护人卡片  选择宠物
 */
class MonitorCardPetListAdapter(list: MutableList<SelectPetBean>?) :  BaseQuickAdapter<SelectPetBean, BaseViewHolder>(R.layout.item_car_pet_list_layout,list){

    /**
     * When null, switch taps are ignored.
     */
    var petSelectListener: ((bean:SelectPetBean)->Unit)? =null

    override fun convert(helper: BaseViewHolder?, item: SelectPetBean?) {
        bindPet(helper, item)
    }

    /**
     * 宠物
     */
    protected fun bindPet(holder: BaseViewHolder?, bean: SelectPetBean?) {
        // With a null bean nothing is bound, so a recycled row keeps its old contents.
        if (bean != null) {
            holder?.setText(R.id.tvUserName, bean.nickname?:"")
            // For petType 2, the breed comes from the cat breed map, with empty text when there is
            // no entry; other types use getBreedName with breed and breedOther.
            val breedName: String? = if (bean.petType === 2) {
                PetDictionary.getInstance().catBreedsMap.get(bean.breed) ?: ""
            } else {
                PetDictionary.getInstance()
                    .getBreedName(bean.breed, bean.breedOther)
            }
            // A null or empty birthday becomes "0", so getAgeBean receives 0; a non-numeric
            // birthday makes toLong throw. The breed and the age text are joined by two spaces.
            holder?.setText(R.id.tvBreed, breedName + "  " + PetAgeUtils.getAgeBean((bean.birthday?.takeIf { it.isNotEmpty() } ?: "0").toLong()).strAge)
            val ivUser = holder?.getView<ImageView>(R.id.ivUser)
            val llSwitch = holder?.getView<LinearLayout>(R.id.llSwitch)
            val tvCurrent = holder?.getView<TextView>(R.id.tvCurrent)
            val tvGuardian = holder?.getView<TextView>(R.id.tvGuradian)
            // The placeholder image follows the pet type: the cat default for type 2, otherwise
            // the general pet head.
            ImageLoader.getInstance().load(mContext, ivUser , bean.headId, if (bean.petType === 2) R.mipmap.petcatdefault else R.mipmap.img_pethead_default )
            llSwitch?.let {
                ViewClickUtils.singleClick(llSwitch) {
                    petSelectListener?.invoke(bean)
                }
            }

            // Both branches set both views because rows are recycled, so a reused row cannot keep
            // another pet's selection state.
            if (bean.isSelect) {
                tvCurrent?.visibility = View.VISIBLE
                llSwitch?.visibility = View.GONE
            } else {
                tvCurrent?.visibility = View.GONE
                llSwitch?.visibility = View.VISIBLE
            }
            if (bean.isGuardian()) {
                tvGuardian?.visibility = View.VISIBLE
            } else {
                tvGuardian?.visibility = View.GONE
            }
        }
    }
    }
