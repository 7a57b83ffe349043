/*
 * Binds each PetDto to a list row with an avatar, a name and a breed-plus-age line. A tap on the
 * avatar calls OperationRouter.openAddPet with mode 3 and the pet number. convert passes every row
 * to bindItem, which leaves the row untouched when the item is null. The avatar comes from headId
 * when it is set and from photoFront otherwise, and the placeholder image depends on whether
 * petType is 2.
 */
package com.velvivio.zcbproject.operation.ui.pet.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.filter.LoadingDialog2
import com.velvivio.zcj_common_libs.image.ImageLoader

/**
 * 宠物列表适配器
 */
class MyZCBPetListAdapter(datas:List<PetDto>) :
    BaseQuickAdapter<PetDto, BaseViewHolder>(R.layout.operation_recycle_item_zcb_pet,datas)  {
     private var loadingDialog:LoadingDialog2?=null
    /**
     * BaseQuickAdapter calls this for each row it shows; the item may be null.
     */
    public override fun convert(helper: BaseViewHolder, item: PetDto?) {
        bindItem(helper, item)

    }



    protected   fun bindItem(helper: BaseViewHolder, dto: PetDto?) {
        if (null != dto) {
            val context = helper.itemView.getContext()
            val ivAvatar = helper.getView<ImageView>(R.id.ivAvator)
            if (!TextUtils.isEmpty(dto.headId)) {
                //headId 不为空时显示 headId，否则显示 photoFront；默认图按宠物类型选择
                ImageLoader.getInstance().loadImage(mContext,ivAvatar,dto.headId,
                    if(dto.petType==2) R.mipmap.petcatdefault else R.mipmap.img_pethead_default)
            } else {
                ImageLoader.getInstance().loadImage(mContext,ivAvatar,dto.photoFront,
                    if(dto.petType==2) R.mipmap.petcatdefault else R.mipmap.img_pethead_default)
            }
            // A null nickname is shown as an empty name.
            helper.setText(R.id.tvPetName, dto.nickname?:"")
            // The description is cleared, then written only when breed > 0. For petType 2 the name comes from
            // catBreedsMap, blank if unknown. Otherwise breed 121 shows breedOther, and any other
            // breed is shown only when allBreedsMap contains it.
            helper.setText(R.id.tvDesc, "")
            if (dto.breed > 0) {
                if(dto.petType==2){
                    helper.setText(R.id.tvDesc,
                        (PetDictionary.getInstance().catBreedsMap[dto.breed]?:"")+" "+dto.getAgeStr())
                }else if ( 121 == dto.breed) {
                    helper.setText(R.id.tvDesc,(dto.breedOther) + " " + dto.getAgeStr())
                }else if (PetDictionary.getInstance().allBreedsMap.containsKey(dto.breed)) {
                    helper.setText(R.id.tvDesc,
                        PetDictionary.getInstance().allBreedsMap[dto.breed] + " " + dto.getAgeStr())
                }
            }

            // The listener is set again on every bind, so a reused row always opens the pet it now
            // shows; a null petNo is passed as an empty string.
            helper.getView<ImageView>(R.id.ivAvator).setOnClickListener {
                OperationRouter.openAddPet(mContext,3,dto.petNo?:"")
            }
        }
    }

    /**
     * Closes loadingDialog when one is set and does nothing otherwise.
     */
    fun dismissLoading() {
        loadingDialog?.dismiss()
    }




}
