/*
 * Binds each pet in a list to a card row with avatar, name, breed-and-age line, a colored status
 * tag and a three-column grid of action buttons. Only non-cat pets get the status tag, the buttons
 * and possibly the share link; cats show just the basic info. The buttons offered depend on the
 * pet's status code, the logged-in user's city id and a backend switch in LocalData. Rows are
 * recycled, so every bind resets the views it may have changed on an earlier pet.
 */
package com.velvivio.zcbproject.operation.ui.pet.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.navigation.NavigationHub.CertShareLauncher
import com.velvivio.lbpet.base.utils.AgeUtil
import com.velvivio.lbpet.base.utils.AppUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.image.ImageLoader

/**
 * showActions only affects draft pets (status 0): it decides whether their status tag is shown and
 * whether the apply button is added.
 */
class MyCertPetListAdapter(datas: MutableList<PetDto>, private val showActions: Boolean) : BaseQuickAdapter<PetDto, BaseViewHolder>(
    R.layout.operation_recycle_item_cert_pet_basic, datas) {
    /**
     * Delegates all binding to bindPet.
     */
    override fun convert(helper: BaseViewHolder, item: PetDto?) {
        bindPet(helper,item)
    }

    /**
     * A null item returns without touching the row, so a recycled row keeps whatever the previous
     * pet left in it.
     */
    protected fun bindPet(helper: BaseViewHolder, item: PetDto?) {
        if (null != item) {
            val igvPetHead = helper.getView<ImageView>(R.id.ivAvator)
            // The avatar prefers headId and falls back to photoFront. Both paths use a cat
            // placeholder when petType is 2 and the generic pet placeholder otherwise.
            if (!TextUtils.isEmpty(item.headId)) {
                ImageLoader.getInstance().load(
                    mContext,
                    igvPetHead,
                    item.headId,
                    if (item.petType == 2) R.mipmap.petcatdefault else R.mipmap.img_pethead_default
                )
            } else {
                ImageLoader.getInstance().load(
                    mContext,
                    igvPetHead,
                    item.photoFront,
                    if (item.petType == 2) R.mipmap.petcatdefault else R.mipmap.img_pethead_default
                )
            }
            helper.setText(R.id.tvPetName,item.nickname ?: "")
            var strBreed: String
            // tvDesc is cleared first and set only for breed > 0 with a matching branch. Any other
            // breed leaves it empty.
            helper.setText(R.id.tvDesc, "")
            if (item.breed > 0) {
                if (item.petType == 2) {//猫
                    // A cat breed missing from catBreedsMap becomes an empty string, so the text
                    // starts with a space followed by the age.
                    strBreed = (PetDictionary.getInstance().catBreedsMap[item.breed] ?: "") + " " + AgeUtil.getNewAgeStr(item.birthday).strAge
                    helper.setText(R.id.tvDesc,strBreed)
                } else {
                    // For dogs, breed code 121 shows the free-text breedOther instead of a
                    // dictionary lookup.
                    if (121 == item.breed) {//其他品种狗
                        strBreed = item.breedOther + " " + AgeUtil.getNewAgeStr(item.birthday).strAge
                        helper.setText(R.id.tvDesc,strBreed)
                    } else if (PetDictionary.getInstance().newPetBreedsMap.containsKey(item.breed)) {
                        // Dog breeds that are neither 121 nor in newPetBreedsMap leave tvDesc
                        // empty. The age is then not shown either.
                        strBreed = PetDictionary.getInstance().newPetBreedsMap[item.breed] + " " + AgeUtil.getNewAgeStr(item.birthday).strAge
                        helper.setText(R.id.tvDesc,strBreed)
                    }
                }
            }
            // The share link is hidden on every bind and is shown again only for status 4 on the
            // non-cat path. This keeps a recycled row from showing it for another pet.
            var tvSharePetCert = helper.getView<TextView>(R.id.tvSharePetCert)
            tvSharePetCert.visibility = View.GONE
            if (item.petType != 2) {//非猫都需要加入状态标签
                var tvPetStatus = helper.getView<TextView>(R.id.tvPetStatus)
                // The tag is made visible first so a row reused from a cat, which hid it, shows it
                // again.
                tvPetStatus.visibility = View.VISIBLE
                if (item.petStatus == 0) {//草稿箱
                    // A draft tag is set INVISIBLE rather than GONE when actions are hidden, so it
                    // still takes up its layout space.
                    if (showActions) {
                        tvPetStatus.visibility = View.VISIBLE
                        tvPetStatus.text = AppUtils.getPetStatusText(item.petStatus)
                        tvPetStatus.setBackgroundResource(R.drawable.common_shape_round_brown)
                        tvPetStatus.setTextColor(ContextCompat.getColor(helper!!.itemView.context, R.color.common_color_brown))
                    } else {
                        tvPetStatus.visibility = View.INVISIBLE
                    }

                } else if (1 == item.petStatus) {//待审核
                    tvPetStatus.setText(AppUtils.getPetStatusText(item.petStatus))
                    tvPetStatus.setBackgroundResource(R.drawable.common_shape_round_yellow)
                    tvPetStatus.setTextColor(ContextCompat.getColor(helper!!.itemView.context, R.color.common_color_yellow2))

                } else if (2 == item.petStatus) {//驳回
                    tvPetStatus.setText(AppUtils.getPetStatusText(item.petStatus))
                    tvPetStatus.setBackgroundResource(R.drawable.common_shape_round_brown)
                    tvPetStatus.setTextColor(ContextCompat.getColor(helper!!.itemView.context, R.color.common_color_brown))

                } else if (3 == item.petStatus) {//审核通过
                    tvPetStatus.setText(AppUtils.getPetStatusText(item.petStatus))
                    tvPetStatus.setBackgroundResource(R.drawable.common_shape_round_green)
                    tvPetStatus.setTextColor(ContextCompat.getColor(helper!!.itemView.context, R.color.common_color_green))

                } else if (4 == item.petStatus) {//已办证
                    tvPetStatus.setText(AppUtils.getPetStatusText(item.petStatus))
                    tvPetStatus.setBackgroundResource(R.drawable.common_shape_round_green)
                    tvPetStatus.setTextColor(ContextCompat.getColor(helper!!.itemView.context, R.color.common_color_green))
                    tvSharePetCert.visibility = View.VISIBLE

                } else if (-1 == item.petStatus) {//已撤销
                    tvPetStatus.setText(AppUtils.getPetStatusText(item.petStatus))
                    tvPetStatus.setBackgroundResource(R.drawable.common_shape_round_yellow)
                    tvPetStatus.setTextColor(ContextCompat.getColor(helper!!.itemView.context, R.color.common_color_yellow2))

                } else if (10 == item.petStatus) {//已注销
                    tvPetStatus.setText(AppUtils.getPetStatusText(item.petStatus))
                    tvPetStatus.setBackgroundResource(R.drawable.common_shape_round_green)
                    tvPetStatus.setTextColor(ContextCompat.getColor(helper!!.itemView.context, R.color.common_color_green))
                }

                // The button list is rebuilt from scratch for every bind, in the order the checks
                // below add to it.
                val actions = arrayListOf<CertButtonItem>()
                if (item.petStatus == 0 && showActions) {//草稿箱
                    if (LocalData.getLoginUser().cityId == 430200) {//株洲
                        // Only this draft button receives the adapter's whole data list as items.
                        // The label depends on the user's city id.
                        actions.add(CertButtonItem(0, "开始养犬登记", item,data))
                    } else {
                        actions.add(CertButtonItem(0, "犬证申请", item,data))
                    }
                }
                //查看申请进度
                if (1 <= item.petStatus && 3 >= item.petStatus || item.petStatus == -1) {
                    // Because && binds tighter than ||, this matches statuses 1, 2 and 3 as well
                    // as -1. For example, status 2 gets the progress button but status 0 or 4 does
                    // not.
                    actions.add(CertButtonItem(1, "查看申请进度", item))
                }

                if (item.petStatus == 4) {//已办证
                    if (LocalData.getLoginUser().cityId == 370100) {//济南
                        // The certificate button (type 3) has a different label for one city id.
                        // Every status-4 pet also gets the immunity record button (type 4).
                        actions.add(CertButtonItem(3, "养犬登记证", item))
                    } else {
                        actions.add(CertButtonItem(3, "养犬许可证", item))
                    }

                    actions.add(CertButtonItem(4, "免疫档案", item))

                    // The annual inspection button is added for status 4 when the backend switch
                    // annualSurveyFlag is 1 or the user's city id is one of the listed ones.
                    if (LocalData.standCertProcessSwitchDto.annualSurveyFlag == 1 || //后台配置开关判断
                            LocalData.getLoginUser().cityId == 371000 || //威海
                            LocalData.getLoginUser().cityId == 110100 || //北京
                            LocalData.getLoginUser().cityId == 370800 || //济宁
                            LocalData.getLoginUser().cityId == 371400 || //德州
                            LocalData.getLoginUser().cityId == 131100 ||  //衡水
                            LocalData.getLoginUser().cityId == 370100        //济南
                    ) {
                        actions.add(CertButtonItem(8, "年检", item))
                    }
                }
                // For the city id 370100, annual inspection is also offered at status 3. Status 4
                // in that city is already covered above, so the button is not added twice.
                if(item.petStatus == 3 && LocalData.getLoginUser().cityId == 370100){//济南年检只需要审核通过的就可以
                    actions.add(CertButtonItem(8, "年检", item))//济南
                }
                // This lets through statuses 3 and 4, plus any other code above 4 except 10.
                // Status 3 in city 340300 gets the transfer button, while city 370100 gets it only
                // at status 4.
                if (item.petStatus >= 3 && item.petStatus != 10 && item.petStatus != -1) {//审核通过 10: 注销 ，-1:撤销
                    if (LocalData.getLoginUser().cityId == 340300) {//安徽蚌埠
                        actions.add(CertButtonItem(11, "过户", item))
                    }
                    if (item.petStatus == 4) { //已办证
                        if (LocalData.getLoginUser().cityId == 370100) {//济南
                            actions.add(CertButtonItem(11, "过户", item))
                        }
                    }


                    // Change, cancel and report-lost buttons (types 5, 6, 7) follow any transfer
                    // button, in that order.
                    actions.add(CertButtonItem(5, "变更", item))
                    //注销
                    actions.add(CertButtonItem(6, "注销", item))
                    //丢失处理
                    actions.add(CertButtonItem(7, "挂失", item))
                }
                // A cancelled pet (status 10) can be restored only when reasonType is 1 or 2. Any
                // other reason leaves it with no buttons.
                if (item.petStatus == 10 && (item.reasonType == 1 || item.reasonType == 2)) {//注销后重新恢复登记
                    actions.add(CertButtonItem(10, "恢复登记", item))
                }

                //处理按钮
                val itemButtonRv = helper.getView<RecyclerView>(R.id.itemRV)
                // A new button adapter is attached on every bind, laid out in rows of three. An
                // empty list leaves the grid blank.
                val adapter = CertPetButtonAdapter(actions)
                itemButtonRv.adapter = adapter
                itemButtonRv.layoutManager = GridLayoutManager(mContext, 3)

                //分享
                helper.getView<View>(R.id.tvSharePetCert).setOnClickListener {
                    // The click listener is set even when the share link is hidden. It can only be
                    // tapped at status 4, where the link is made visible.
                    CertShareLauncher.share(mContext, item)
                }
            } else {
                // Cats hide the tag and drop the button adapter, so buttons from a recycled
                // non-cat row do not remain.
                helper.getView<TextView>(R.id.tvPetStatus).visibility = View.GONE
                helper.getView<RecyclerView>(R.id.itemRV).adapter = null
            }
        }
    }

    /**
     * A button description: type is the action code used above, title its label, pet the row's
     * pet, and items is passed only for the draft action.
     */
    class CertButtonItem(val type: Int = 0,
                         val title: String = ""
                         , val pet: PetDto? = null,
                         val items: MutableList<PetDto>? = null)
}
