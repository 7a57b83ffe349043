/*
 * Shows a list of pets in two row kinds. Item type 2 shows pet info with a bind button, and item
 * type 4 shows a nested list of that pet's cards. convert hands each entity to convertItem, which
 * binds only MultiItemBean entries that wrap a PetDto. Card row events go to clickListener and
 * cardListener, which are passed into a new SportPetListChildAdapter on every bind. A renew tap
 * creates an order for product 19 and opens the paying screen once the server returns an order.
 */
package com.velvivio.zcbproject.operation.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.CardBean
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.bean.OrderBean
import com.velvivio.lbpet.base.dto.PetDto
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
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.image.PriceUtils

class SportPetListAdapter(datas: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    private var productId: Int = 0
    /**
     * Read at bind time by bindPetCards and by onBindClick. Changing it affects nested lists only
     * after their rows are bound again.
     */
    var clickListener: PetClickListener? = null
    /**
     * Passed to each nested child adapter as detailListener when a card row is bound.
     */
    private var cardListener: CardActionListener? = null

    /**
     * Callbacks for a single card row. Each one receives the owning pet and the card.
     */
    interface CardActionListener {
        fun onDetailClicked(dto: PetDto, bean: CardBean)
        fun onRenewClicked(dto: PetDto, bean: CardBean)
        fun onBuyClicked(dto: PetDto, bean: CardBean)
    }


    /**
     * The item type numbers 2 and 4 here must match the cases in convertItem's when. A new row
     * kind needs both a layout registration and a bind branch.
     */
    init {
        addItemType(2, R.layout.operation_recycle_item_sport_pet_no_bind)
        addItemType(4, R.layout.operation_recycle_item_sport_pet_more_card)

    }

    override fun convert(holder: BaseViewHolder, entity: MultiItemEntity?) {
        convertItem(holder, entity)
    }

    fun setProductId(productId: Int) {
        this.productId = productId
    }

    fun setCardListener(cardListener: CardActionListener?) {
        this.cardListener = cardListener
    }

    /**
     * The check that dto is a PetDto already rules out null, so pet is non-null inside it. Item
     * types other than 2 and 4 bind nothing.
     */
    protected fun convertItem(helper: BaseViewHolder, entity: MultiItemEntity?) {
        if (entity is MultiItemBean<*>) {
            val multi = entity
            if (multi.dto is PetDto) {
                val pet = multi.dto as PetDto?
                if (pet != null) {
                    when (multi.itemType) {
                        2 -> bindPetActions(helper, pet)
                        4 -> bindPetCards(helper, pet)
                    }
                }
            }
        }
    }

    /**
     * On each bind, a new child adapter and a new LinearLayoutManager are created, and they pick
     * up the listeners current at that moment.
     */
    private fun bindPetCards(holder: BaseViewHolder, dto: PetDto) {
        val cards: RecyclerView = holder.getView(R.id.recyclerView)
        // A null or empty card list clears the nested list's adapter.
        if ((dto.petCardList?.size ?: 0) > 0) {
            val adapter = SportPetListChildAdapter(dto.petCardList!!)
            adapter.setPet(dto)
            adapter.listener = clickListener
            adapter.detailListener = cardListener
            cards.layoutManager = LinearLayoutManager(mContext)
            cards.adapter = adapter
        } else {
            cards.adapter = null
        }

    }

    /**
     * Fills the avatar, name and breed/age line. The renew bar is shown when the first card's info
     * has renew set to true. Otherwise the service expiry line is shown, but only for a positive
     * expiryDate.
     */
    private fun bindPetInfo(holder: BaseViewHolder, dto: PetDto) {

        val avator: ImageView = holder.getView(R.id.ivAvator)
        val name: TextView = holder.getView(R.id.tvName)
        val age: TextView = holder.getView(R.id.tvDesc)
        val detail: FrameLayout = holder.getView(R.id.flPetDetail)
        val locationService: LocationServiceCardLayout? = holder.getView(R.id.locationService)

        val serviceTime: LableValueLayout? = holder.getView(R.id.lvServiceTime)
        serviceTime?.visibility = View.GONE

        // The avatar is first loaded with loadHead. The branch below then loads it again, from
        // headId when it is non-empty and from photoFront otherwise.
        ImageLoader.getInstance().loadHead(holder.itemView.context, avator, dto.headId)

        if (!TextUtils.isEmpty(dto.headId)) {
            ImageLoader.getInstance().load(mContext, avator, dto.headId, 0)
        } else {
            ImageLoader.getInstance().load(mContext, avator, dto.photoFront, 0)
        }
        name.text = dto.nickname

        val breed: String? = PetDictionary.getInstance().getNameByType(dto.petType, dto.breed, dto.breedOther)
        // A null or empty birthday is parsed as "0". A non-numeric birthday makes parseLong throw
        // NumberFormatException.
        val strAge: String? = PetAgeUtils.getAgeBean(java.lang.Long.parseLong(dto.birthday?.takeIf { it.isNotEmpty() } ?: "0")).strAge
        // The text is the breed, then "· ", then the age. A null value appears as the text "null"
        // in the template.
        age.text = "$breed· $strAge"

        // Opens pet info with petNo as a string and the fixed flags true and false.
        ViewClickUtils.click(detail) {
            OperationRouter.openPetInfo(
                mContext,
                dto.petNo.toString(),
                true,
                false,
                null
            )
        }

        // Only the first card in petCardList decides between the renew bar and the service time.
        if ((dto.petCardList?.size ?: 0) > 0) { //关联卡

            val card: CardBean? = dto.petCardList?.get(0)


            // A null card, null card info, or a renew value that is false or null all take the
            // expiry branch.
            if (card?.cardInfoListDto?.renew==true) { //宠乐卡显示续费条

                locationService?.visibility = View.VISIBLE
                serviceTime?.visibility = View.GONE

                val cardUseRenew = card?.cardInfoListDto?.zcbCardUseRenewInfo

                // If cardUseRenew or a price is null, toString gives "null", and that string is
                // passed to fenToYuan.
                locationService?.bind(
                    cardUseRenew?.tips ?: "",
                    PriceUtils.fenToYuan(cardUseRenew?.price.toString()),
                    "元/年",
                    PriceUtils.fenToYuan(cardUseRenew?.originalPrice.toString()),
                    "元/年"
                ) {
                    // it is the view that was tapped; onRenewClick passes it to
                    // disableViewTemporarily.
                    onRenewClick(dto, it)
                }

            } else { //代理卡显示服务时长

                locationService?.visibility = View.GONE

                // Service time is shown only for a positive expiryDate. Otherwise it stays
                // hidden.
                if ((card?.cardInfoListDto?.expiryDate ?: 0L) > 0) {
                    serviceTime?.visibility = View.VISIBLE
                    serviceTime?.setText(DateUtils.formatExpiry(card?.cardInfoListDto?.expiryDate ?: 0L))

                }
            }
        }
    }

    private fun bindPetActions(holder: BaseViewHolder, dto: PetDto) {

        bindPetInfo(holder, dto)

        val bind: TextView = holder.getView(R.id.tvPetBind)

        // The click listener is set again on every bind. A reused row therefore acts on the pet it
        // currently shows.
        bind.setOnClickListener {
            onBindClick(dto, it)
        }

    }

    /**
     * Starts an order for product 19 with payType 0, then passes the tapped view to
     * disableViewTemporarily with 2000 and false.
     */
    private fun onRenewClick(dto: PetDto, view: View) {
        createOrder(0, dto.petNo, 19)
        CommonUtils.disableViewTemporarily(mContext, view, false, 2000)

    }

    private fun onBindClick(dto: PetDto, view: View) {
        // Forwards only the pet number. Nothing happens while clickListener is null.
        clickListener?.onPetPicked(dto.petNo)
    }

    /**
     * The productId parameter shadows the field of the same name, and both the request and the
     * paying screen use the parameter. The API call is asynchronous; its callback either opens the
     * paying screen or shows the error message as a toast.
     */
    private fun createOrder(payType: Int, petNo: String, productId: Int) {
        var mModel = CreateOrderModel()
        mModel.productId = productId.toLong()
        mModel.petNo = petNo
        ApiServiceFactory.create(mContext).createOrder(mModel, object : RestCallback<OrderBean>() {
            override fun onSuccess(o: OrderBean?) {
                onOrderCreated(o)
            }

            // A successful response with a null body does nothing, and no toast is shown.
            private fun onOrderCreated(orderBean: OrderBean?) {
                if (orderBean != null) {
                    OperationRouter.openPaying(
                        mContext,
                        productId,
                        orderBean.orderNo,
                        payType,
                        null
                    )
                }
            }

            override fun onError(code: String, errorMsg: String) {
                ToastUtils.showToast(errorMsg)
            }
        })
    }

    /**
     * 添加卡后的点击回调
     */
    interface PetClickListener {
        /**
         * pet绑定主卡列表
         */
        fun onPetPicked(petNo: String)

        /**
         * pet绑定指定加购卡
         */
        fun onPetPickedWithTag(petNo: String, tag: String)
    }

    companion object

}
