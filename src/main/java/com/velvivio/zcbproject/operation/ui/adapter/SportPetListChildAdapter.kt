/*
 * Binds the card rows shown under one pet in a multi-type list, with types 5 to 8 each tied to its
 * own layout. bindItem sends each CardBean to a per-type binder, and every binder calls bindCommon
 * first so that the pet header and card number are filled before the type-specific buttons are
 * wired. Clicks go to the two listener callbacks, to OperationRouter screens, or to network calls
 * (createOrder, loadSafeFence) whose results then open further screens. The pet field is shared by
 * every row and is read inside the click lambdas, so setPet must be called before the list is
 * bound and clicked.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.CardBean
import com.velvivio.lbpet.base.bean.OrderBean
import com.velvivio.lbpet.base.bean.PetCardParamBean
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.dto.PetSafeFenceDto
import com.velvivio.lbpet.base.model.CreateOrderModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.LableValueLayout
import com.velvivio.lbpet.base.widgets.LocationServiceCardLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.onClick
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.image.PriceUtils

class SportPetListChildAdapter(datas: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    /**
     * Each type number is paired with a layout here, and bindItem's when branch must use the same
     * numbers, or a row would be inflated but left unbound.
     */
    init {
        addItemType(5, R.layout.operation_recycle_item_sport_pet_more_basic)
        addItemType(6, R.layout.operation_recycle_item_sport_pet_more_location)
        addItemType(7, R.layout.operation_recycle_item_sport_pet_flash_more_card)
        addItemType(8, R.layout.operation_recycle_item_sport_pet_more_nfc)
    }

    /**
     * This is one pet for all rows. Lambdas read this field when they are clicked, not when the
     * row is bound, so a later setPet changes what already-bound rows send. Handlers using pet!!
     * need it to be non-null by then.
     */
    private var pet: PetDto? = null
    /**
     * Receives the add-bind and bind-with-tag picks from every card type.
     */
    var listener: SportPetListAdapter.PetClickListener? = null
    /**
     * Used only by flash cards, for their renew, detail and buy actions.
     */
    var detailListener: SportPetListAdapter.CardActionListener? = null


    override fun convert(holder: BaseViewHolder, item: MultiItemEntity?) {
        bindItem(holder, item)
    }

    /**
     * 设置宠物
     */
    fun setPet(pet: PetDto) {
        this.pet = pet
    }


    /**
     * Entities that are not CardBean, and item types outside 5 to 8, are skipped, so the inflated
     * row keeps whatever its views last showed.
     */
    protected fun bindItem(holder: BaseViewHolder, entity: MultiItemEntity?) {
        if (entity !is CardBean) return
        val data = entity
        when (data.itemType) {
            5 -> bindBasicCard(holder, data)
            6 -> bindLocationCard(holder, data)
            7 -> bindFlashCard(holder, data)
            8 -> bindNfcCard(holder, data)
            else -> {}
        }
    }

    /**
     * The wiring goes by view id, not by label: tvPetWalkCount calls onRenewClicked, tvFlashSetup
     * calls onDetailClicked and tvPetFootprint calls onBuyClicked, each with the current pet and
     * this card.
     */
    private fun bindFlashCard(holder: BaseViewHolder, card: CardBean) {
        bindCommon(holder, card)
        val tvPetWalkCount = holder.getView<TextView>(R.id.tvPetWalkCount)
        val tvFlashSetup = holder.getView<TextView>(R.id.tvFlashSetup)
        val tvPetFootprint = holder.getView<TextView>(R.id.tvPetFootprint)
        onClick(
            holder.getView<TextView>(R.id.tvBind)
        ) { listener?.onPetPickedWithTag(pet?.petNo ?: "", card.cardNo ?: "") }
        onClick(tvPetWalkCount) {
            detailListener?.onRenewClicked(pet!!, card)
        }
        onClick(tvFlashSetup) {
            detailListener?.onDetailClicked(pet!!, card)
        }
        onClick(tvPetFootprint) {
            detailListener?.onBuyClicked(pet!!, card)
        }
    }

    /**
     * Routes every click through the shared onClick extension, so all handlers in this adapter get
     * the same click behaviour.
     */
    private fun onClick(view: View, block: (View) -> Unit) = view.onClick(block)

    /**
     * Fills the parts that all four layouts share. Only the row flagged isFirst shows the pet
     * header (detail frame, name, add-bind, description); later rows hide it and show the ivL and
     * ivR images instead.
     */
    private fun bindCommon(holder: BaseViewHolder, bean: CardBean) {
        val ivL = holder.getView<ImageView>(R.id.ivL)
        val ivR = holder.getView<ImageView>(R.id.ivR)
        val ivAvatar = holder.getView<ImageView>(R.id.ivAvator)
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvAddBind = holder.getView<TextView>(R.id.tvAddBind)
        val tvDesc = holder.getView<TextView>(R.id.tvDesc)
        val flPetDetail = holder.getView<FrameLayout>(R.id.flPetDetail)

        val tvCardNo = holder.getView<TextView>(R.id.tvCardNo)
        val tvCardTypeName = holder.getView<TextView>(R.id.tvCardTypeName)

        // The margins are zeroed only on the first row; the else branch leaves margins as they
        // are.
        if (bean.isFirst) {
            setViewMargins(holder.itemView, 0, 0, 0, 0)
            flPetDetail.visibility = View.VISIBLE
            ivL.visibility = View.GONE
            ivR.visibility = View.GONE
            tvName.visibility = View.VISIBLE
            tvAddBind.visibility = View.VISIBLE
            tvDesc.visibility = View.VISIBLE
        } else {
            flPetDetail.visibility = View.GONE
            ivL.visibility = View.VISIBLE
            ivR.visibility = View.VISIBLE
            tvName.visibility = View.GONE
            tvAddBind.visibility = View.GONE
            tvDesc.visibility = View.GONE
        }

        tvCardNo.text = "犬牌编号 ${bean.cardNo}"
        tvCardTypeName.text = bean.cardVersionName ?: ""

        // Add-bind passes only the pet number, while the per-type bind buttons also pass the card
        // number.
        onClick(tvAddBind) { listener?.onPetPicked(pet?.petNo ?: "") }
        // 宠物信息
        ImageLoader.getInstance().loadAvatar(holder.itemView.context, ivAvatar, pet?.headId)
        if (!TextUtils.isEmpty(pet?.headId)) {
            // The second load chooses headId when it is non-empty and falls back to photoFront
            // otherwise.
            ImageLoader.getInstance().load(mContext, ivAvatar, pet?.headId, 0)
        } else {
            ImageLoader.getInstance().load(mContext, ivAvatar, pet?.photoFront, 0)
        }

        tvName.text = pet?.nickname
        // A missing pet falls back to petType 1 and breed 0 for the dictionary lookup.
        val strBreed: String? = PetDictionary.getInstance().getNameByType(pet?.petType ?: 1, pet?.breed ?: 0, pet?.breedOther)
        // A null or empty birthday becomes "0", so getAgeBean receives 0L. Any other birthday must
        // be a numeric string, or toLong throws while the row is bound.
        tvDesc.text = strBreed + "· " + PetAgeUtils.getAgeBean((pet?.birthday?.takeIf { it.isNotEmpty() } ?: "0").toLong()).strAge

        onClick(flPetDetail) {
            // A version 2 card with a card number opens pet info with false as the last argument.
            // Every other card, including version 2 without a number, passes true.
            if (bean.cardVersion==2&&bean.cardNo!=null){
                OperationRouter.openPetInfo(mContext, pet?.petNo.toString(),false)
            }else{
                OperationRouter.openPetInfo(mContext, pet?.petNo.toString(),true)
            }
        }
    }

    /**
     * Builds the order from the product id and pet number. On success with a non-null OrderBean it
     * opens the paying screen with the returned order number and the caller's payType; a null
     * result does nothing, and an error shows the server message.
     */
    private fun createOrder(payType: Int, petNo: String, productId: Int) {
        val model = CreateOrderModel()
        model.productId = productId.toLong()
        model.petNo = petNo
        ApiServiceFactory.create(mContext).createOrder(model,object :RestCallback<OrderBean>(){
            override fun onSuccess(result: OrderBean?) {
                if (result!=null){
                    OperationRouter.openPaying(mContext, productId, result.getOrderNo(), payType)
                }
            }
            override fun onError(code: String, errorMsg: String) {
                ToastUtils.showToast(errorMsg)
            }
        })
    }

    private fun bindLocationCard(holder: BaseViewHolder, card: CardBean) {
        bindCommon(holder, card)
        val tvPetLocation = holder.getView<TextView>(R.id.tvPetLocation)
        val tvPetFootprint = holder.getView<TextView>(R.id.tvPetFootprint)
        val tvPetCardStatus = holder.getView<TextView>(R.id.tvPetCardStatus)
        val tvPetWalkCount = holder.getView<TextView>(R.id.tvPetWalkCount)
        val tvFence = holder.getView<TextView>(R.id.tvFence)
        val tvBind = holder.getView<TextView>(R.id.tvBind)
        val locationService = holder.getView<LocationServiceCardLayout>(R.id.locationService)
        val lvServiceTime = holder.getView<LableValueLayout>(R.id.lvServiceTime)


        // INVISIBLE, unlike GONE, keeps the space of the fence and bind buttons, so the layout of
        // non-version-2 rows does not shift.
        if(card.cardVersion==2){
            tvFence.visibility = View.VISIBLE
            tvBind.visibility = View.VISIBLE
        }else{
            tvFence.visibility = View.INVISIBLE
            tvBind.visibility = View.INVISIBLE
        }
        onClick(tvFence) {
            loadSafeFence(pet?.petNo?:"", card.cardNo?:"")
        }
        onClick(tvBind) { listener?.onPetPickedWithTag(pet?.petNo ?: "", card.cardNo ?: "") }
        // FLASH走动
        onClick(tvPetWalkCount) { OperationRouter.openFlashCardSport(mContext, card.cardNo, pet?.petNo, card.cardVersion) }
        //.地点
        onClick(tvPetLocation) {
            // Only versions 1 and 2 respond. Version 1 also needs expiryDate in the future, for
            // example expiry 0 gives 0 − now < 0 and shows the top-up toast. Version 2 skips the
            // expiry check.
            if(card.cardVersion==2||card.cardVersion==1) {
                if (card.cardVersion == 1 && ((card.cardInfoListDto?.expiryDate ?: 0) - System.currentTimeMillis()) < 0) {
                    ToastUtils.showToast("请先充值后再使用定位功能")
                } else {
                    OperationRouter.openMyPetLocation(mContext, pet?.petNo?:"", card.cardNo?:"", pet?.nickname?:"","",pet?.headId,card.cardVersion)
                }
            }
        }
        onClick(tvPetFootprint) {
            Logger.log("足迹")
            // Footprints open only for versions 1 and 2; other versions log and do nothing.
            if(card.cardVersion==1||card.cardVersion==2){
                OperationRouter.openMyPetLocationPath(mContext, PetCardParamBean(pet?.petNo, card?.cardNo, pet?.nickname))
            }
        }

        // 状态
        val statusRaw: Int? = card.cardStatus
        var statusTxt = ""
        // Codes 0 to 3 map to status texts. A null or any other code gives an empty text, and that
        // hides the status view.
        when (statusRaw) {
            0 -> statusTxt = "犬牌状态：犬牌工作中"
            1 -> statusTxt = "犬牌状态：犬牌未连接"
            2 -> statusTxt = "犬牌状态：电量不足"
            3 -> statusTxt = "犬牌状态：离线"
            else -> statusTxt = ""
        }
        if (statusTxt.isNotEmpty()) {
            tvPetCardStatus.visibility = View.VISIBLE
            tvPetCardStatus.text = statusTxt
        } else {
            tvPetCardStatus.visibility = View.GONE
        }

        // 续期
        val cardInfo = card?.cardInfoListDto
        // When renewal is offered, the price panel replaces the service-time row. Prices are
        // passed through PriceUtils.changeF2Y before display, with "元/年" as the unit for both.
        if (cardInfo?.renew == true) {
            locationService?.visibility = View.VISIBLE
            lvServiceTime?.visibility = View.GONE

            val renew = cardInfo?.zcbCardUseRenewInfo

            locationService?.bind(
                    renew?.tips ?: "",
                    PriceUtils.changeF2Y(renew?.price.toString()), "元/年",
                    PriceUtils.changeF2Y(renew?.originalPrice.toString()),
                    "元/年",
            ) { view ->
                createOrder(0, pet?.petNo ?: "", 19)
                CommonUtils.disableViewTemporarily(mContext, view, false, 2000L)
            }
        } else {
            locationService?.visibility = View.GONE
            val t = cardInfo?.expiryDate ?: 0
            // A zero or missing expiry hides lvServiceTime.
            if (t > 0) {
                lvServiceTime?.visibility = View.VISIBLE
                // The expiry is shown through DateUtils.formatTime, the same value that the
                // version 1 location check compares with the current time.
                lvServiceTime?.setText(DateUtils.formatTime(t))
            } else {
                lvServiceTime?.visibility = View.GONE
            }
        }
    }


    /**
     * The find-pet entry is made INVISIBLE yet keeps its click handler, which only shows an
     * internal toast.
     */
    private fun bindBasicCard(holder: BaseViewHolder, card: CardBean) {
        bindCommon(holder, card)
        val tvPetSports = holder.getView<TextView>(R.id.tvPetSports)
        val tvPetSportsManage = holder.getView<TextView>(R.id.tvPetSportsManage)
        val tvFindPet = holder.getView<TextView>(R.id.tvFindPet)
        val tvBind = holder.getView<TextView>(R.id.tvBind)

        // 隐藏寻宠入口
        tvFindPet.visibility = View.INVISIBLE
        onClick(tvBind) { listener?.onPetPickedWithTag(pet?.petNo ?: "", card.cardNo ?: "") }
        // 运动数据
        onClick(tvPetSports) {
            // An empty birthday leaves the age at 0 and lets the user through. Otherwise the age
            // in years is computed from the numeric birthday, and for example 21 years shows the
            // toast instead of opening sports data.
            var yearAge = 0
            if (!TextUtils.isEmpty(pet?.birthday)) {
                yearAge = DateUtils.getAgeYears((pet?.birthday ?: "0").toLong())
            }
            if (yearAge > 20) {
                ToastUtils.showToast("犬只年龄过大,请在我的宠物修改信息后再使用")
            } else {
                OperationRouter.openSportPetData(mContext, PetCardParamBean(pet?.petNo, card?.cardNo, pet?.nickname))
            }
        }
        // Uses the row's own context here, where the other routes use mContext.
        onClick(tvPetSportsManage) { OperationRouter.openPetSportsManage(holder.itemView.context, pet?.petNo) }
        onClick(tvFindPet) { ToastUtils.showToastInternal("暂未实现") }
    }

    /**
     * NFC cards add only the tag-bind button on top of the common part.
     */
    private fun bindNfcCard(holder: BaseViewHolder, card: CardBean) {
        bindCommon(holder, card)

        val tvBind = holder.getView<TextView>(R.id.tvBind)
        onClick(tvBind) { listener?.onPetPickedWithTag(pet?.petNo ?: "", card.cardNo ?: "") }
    }

    private fun loadSafeFence(petNo: String, cardNo: String) {
        // Looks up the pet's fences for this card. The first fence with isEnabled == 1 decides the
        // route, and the loop stops there.
        ApiServiceFactory.create(mContext).listSafeFences(petNo, cardNo,object :RestCallback<List<PetSafeFenceDto>>(){
            override fun onSuccess(result: List<PetSafeFenceDto>?) {
                var enableRet: PetSafeFenceDto? = null
                if (result != null) {
                    for (dto: PetSafeFenceDto in result) {
                        if (dto.isEnabled == 1) {
                            enableRet = dto
                            break
                        }
                    }
                }

                // A null list, an empty list or no enabled fence opens the fence editor with 0 and
                // an empty string. Any enabled fence opens the fence view instead.
                if (enableRet == null) {
                    OperationRouter.openEleFenceCurd(mContext, 0, petNo, cardNo, "")
                } else {
                    OperationRouter.openPetLocationEleFence(mContext, petNo, cardNo)
                }
            }
            // On failure only the message is shown; no screen opens.
            override fun onError(code: String?, msg: String?) {
                ToastUtils.showToast(msg)
            }
        })
    }

    /**
     * Works only when the view's layoutParams are MarginLayoutParams; otherwise it does nothing.
     * requestLayout makes the new margins take effect.
     */
    fun setViewMargins(v: View, leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {
        val params = v.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            val marginParams = v.layoutParams as ViewGroup.MarginLayoutParams
            marginParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            v.requestLayout()
        }
    }

    companion object
}
