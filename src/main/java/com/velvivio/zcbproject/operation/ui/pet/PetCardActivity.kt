/*
 * Shows a horizontal list of pet cards fetched from the server, with a detail panel for the
 * selected card below it. onShow sets up the title bar and reads the launch extras. onInitData
 * then creates the shared cards list and its adapter, wires the click handlers and calls
 * loadCards. loadCards fills cards, picks the card that matches selectedCardNo and passes it to
 * renderCard. renderCard writes that card into the views and stores its bluetoothLabel and cardNo
 * for the bind button. Each EvsDogRecordOnrefreshModel event reloads the list, and the renew offer
 * and the buy button lead to the ordering screens.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.OrderBean
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.PetCardPageDto
import com.velvivio.lbpet.base.dto.ShopContainerInfoDto
import com.velvivio.lbpet.base.event.BindPetCardEvent
import com.velvivio.lbpet.base.event.EvsDogRecordOnrefreshModel
import com.velvivio.lbpet.base.model.CreateOrderModel
import com.velvivio.lbpet.base.model.PetCardPageModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.operation.OperationRouter
import com.velvivio.lbpet.base.router.OperationRouter as PayRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.DialogUtils
import com.velvivio.lbpet.base.utils.StatusBarUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.LableValueLayout
import com.velvivio.lbpet.base.widgets.LocationServiceCardLayout
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.pet.adapter.PetCardAdapter
import com.velvivio.zcbproject.operation.ui.webview.WebViewActivity
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.DensityUtil
import com.velvivio.zcj_common_libs.image.PriceUtils
import com.velvivio.zcj_common_libs.utils.QrCodeUtils
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/my/pet_cart")
class PetCardActivity : CommBaseActivity() {

    /**
     * While false, a successful load clears cards before adding the response; both success paths
     * set it back to false.
     */
    private var refreshing = false
    /**
     * Created once in onInitData and passed to PetCardAdapter; loadCards then edits this same list
     * and renderCard reads from it by index.
     */
    private var cards: ArrayList<PetCardPageDto.ContentBean>? = null
    private var adapter: PetCardAdapter? = null
    /**
     * Set by renderCard from the displayed card (an empty string when missing) and sent together
     * with cardNo in the BindPetCardEvent.
     */
    private var bluetoothLabel :String?=null
    private var cardNo:String?=null
    //0查看，1可绑定
    private var bindMode = 0
    private var selectedPosition = 0
    /**
     * Comes from the pet_more extra and decides how loadCards picks the selected card.
     */
    private var petMore = false
    /**
     * Filled from the petNo intent extra by ARouter injection; when non-empty, loadCards limits
     * the query to this pet.
     */
    @JvmField
    var petNo:String? = null
    /**
     * Every request asks for page 1 with up to 500 cards; no later pages are fetched.
     */
    private val pageNo = 1
    private val pageSize = 500

    /**
     * Card number from the selectPetCartNo extra; loadCards selects the card whose cardNo equals
     * it and otherwise falls back to index 0.
     */
    private var selectedCardNo: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.operation_ui_pet_card_layout
    }

    override fun onShow() {

        // Runs the generated injector, which copies the petNo extra into petNo.
        ARouter.getInstance().inject(this)

        val titbar = findViewById<CustomTitleBar>(R.id.titbar)
        titbar.setTitle("我的犬牌")

        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }


        titbar.setRightText("申领记录") {
            OperationRouter.navigatePetBuyRecordList(this)}

        titbar.setBack({
            finish()
        })

        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rl_pet_card_list).layoutManager = linearLayoutManager
        // extras!! throws if the activity starts without any extras, so callers must always pass a
        // bundle.
        selectedCardNo = this.intent.extras!!.getString("selectPetCartNo")
        petMore = this.intent.extras!!.getBoolean("pet_more")

        findViewById<TextView>(R.id.tv_card_detail).paint.flags = findViewById<TextView>(R.id.tv_card_detail).paint.flags or Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_card_detail).visibility = View.GONE
    }

    override fun onInitData() {
        // The list and adapter must exist before loadCards runs, because its callback adds to
        // cards and notifies adapter.
        cards = ArrayList<PetCardPageDto.ContentBean>()
        adapter = PetCardAdapter(this, cards!!)
        findViewById<RecyclerView>(R.id.rl_pet_card_list).adapter = adapter

        bindListeners()
        loadCards()
    }

    private fun bindListeners() {
        //选择犬牌
        adapter!!.setOnItemClickListener { position ->
            renderCard(position)
            // Only recorded here; renderCard gets the position as its argument.
            selectedPosition = position
        }

        findViewById<Button>(R.id.btn_bind).setOnClickListener {
            // Confirming posts the label and number last stored by renderCard on the event bus and
            // closes the screen; this handler makes no server call.
            DialogUtils.showDeleteDialog(this, "确定绑定该标牌(${bluetoothLabel})吗？", "确定") {
                EventBus.getDefault().post(BindPetCardEvent(bluetoothLabel, cardNo, 0))
                finish()
            }
        }

        findViewById<TextView>(R.id.tv_card_detail).setOnClickListener {
            val shopBean = ShopContainerInfoDto.shopBean()
            shopBean.shopName = "智能犬牌"
            shopBean.shopUrl = "http://h5.petcard.example/company/intro"
            val bundle = Bundle()
            bundle.putSerializable("web_info", shopBean)
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        findViewById<Button>(R.id.tv_buy_card).setOnClickListener {
            val bundle = Bundle()
            // Opens the goods list for the first configured sort id, in list mode rather than
            // order detail.
            bundle.putInt("ordertype", RegionUrls.sortIds[0])
            bundle.putBoolean("orderdetail", false)
            val intent = Intent(this, GoodListActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun renderCard(position:Int) {

        // Guards the index: with an empty list loadCards still calls renderCard(0), which returns
        // here and leaves the panel unchanged.
        if (position >= cards?.size ?:0) return

        var currentCard: PetCardPageDto.ContentBean? = PetCardPageDto.ContentBean()
        currentCard = cards?.get(position)?:null
        //设备编号
        currentCard?.let {

            if (!TextUtils.isEmpty(it.cardNo)) {
                findViewById<TextView>(R.id.tv_device_id).text = "设备编号：" + it.cardNo
                // The QR bitmap of the card number takes the image view's current width and a
                // height of 50dp.
                findViewById<ImageView>(R.id.iv_img_code).setImageBitmap(
                    QrCodeUtils.createCodeBitmap(this, it.cardNo,
                        findViewById<ImageView>(R.id.iv_img_code).width, DensityUtil.dip2px(50, this),false))
            }

            val bindDate = it.bindTime
            // A null or 0 bind time leaves the field blank; only other values are formatted.
            if (bindDate != null) {
                if (0L != bindDate) {
                    findViewById<TextView>(R.id.tv_bind_time).text = DateUtils.formatTime(bindDate) + ""
                } else {
                    findViewById<TextView>(R.id.tv_bind_time).text = ""
                }
            } else {
                findViewById<TextView>(R.id.tv_bind_time).text = ""
            }

            //购买时间
            val ftcreateDate_cre = it.createTime
            // Purchase time follows the same rule: null or 0 gives empty text.
            if (ftcreateDate_cre != null) {
                if (0L != ftcreateDate_cre) {
                    findViewById<TextView>(R.id.tv_buy_time).text = DateUtils.formatTime(ftcreateDate_cre) + ""
                } else {
                    findViewById<TextView>(R.id.tv_buy_time).text = ""
                }
            } else {
                findViewById<TextView>(R.id.tv_buy_time).text = ""
            }

            findViewById<TextView>(R.id.tv_ble_label).text = it.cardNo
            //宠物编号

            if (!TextUtils.isEmpty(it.petNo)&& it?.petNo != null) {
                findViewById<TextView>(R.id.tv_pet_no).text = it.petNo
            } else {
                // A null or empty petNo shows the no-pet text.
                findViewById<TextView>(R.id.tv_pet_no).text = "暂无宠物"
            }

            //状态（0：禁用；1：正常）
            if (it.status == 0) {
                // Status 0 marks the card as disabled and hides unbinding. A status other than 0
                // or 1 leaves these labels and buttons as the previous card set them.
                findViewById<TextView>(R.id.tv_bind_type).text = "已禁用"
                findViewById<Button>(R.id.btn_unbind).visibility = View.GONE
            } else if (it.status == 1) {
                if(it.petNo != null && !TextUtils.isEmpty(it.petNo)){
                    findViewById<TextView>(R.id.tv_bind_type).text = "已绑定"
                    // In bind mode a bound card gets no unbind button; in view mode that button's
                    // visibility is left as it was.
                    if(bindMode != 0)
                        findViewById<Button>(R.id.btn_unbind).visibility = View.GONE
                    findViewById<Button>(R.id.btn_bind).visibility = View.GONE
                }else{
                    findViewById<TextView>(R.id.tv_bind_type).text = "未绑定"
                    // Only an unbound card in mode 1 shows the bind button.
                    if(bindMode == 1)
                        findViewById<Button>(R.id.btn_bind).visibility = View.VISIBLE
                    else
                        findViewById<Button>(R.id.btn_bind).visibility = View.GONE
                    findViewById<Button>(R.id.btn_unbind).visibility = View.GONE
                }
            }

            // Stored for the bind dialog; missing values become empty strings.
            bluetoothLabel = cards?.get(position)?.bluetoothLabel ?: ""
            cardNo = cards?.get(position)?.cardNo ?: ""

            // Card numbers that match the locator regex from the app config get a location-service
            // section: a renewal offer when isRenew is true, otherwise the service expiry date.
            if(Regex(LocalData.getAppConfig().cardNoLocatorVerifyRegex).matches(it.cardNo)){
                if(it.isRenew){
                    findViewById<LocationServiceCardLayout>(R.id.locationService).visibility = View.VISIBLE
                    findViewById<LableValueLayout>(R.id.lvServiceTime).visibility = View.GONE
                    val renewInfo = it.zcbCardUseRenewInfo
                    findViewById<LocationServiceCardLayout>(R.id.locationService)?.run {
                        // Tapping the offer orders product 19 with type 0 for this card's pet. It
                        // then passes the tapped view to disableViewTemporarily with 2000, so
                        // repeated taps are damped.
                        bind(
                            renewInfo?.tips ?: "",
                            PriceUtils.changeF2Y(renewInfo?.price.toString()),
                            "元/年",
                            PriceUtils.changeF2Y(renewInfo?.originalPrice.toString()),
                            "元/年"
                        ) { view ->
                            createOrder(0, it.petNo, 19)
                            CommonUtils.disableViewTemporarily(this@PetCardActivity, view, false, 2000)
                        }
                    }
                }else{
                    findViewById<LocationServiceCardLayout>(R.id.locationService).visibility = View.GONE
                    findViewById<LableValueLayout>(R.id.lvServiceTime).visibility = View.VISIBLE
                    findViewById<LableValueLayout>(R.id.lvServiceTime).setText(DateUtils.formatDate(it.expiryDate ?: 0L))

                    findViewById<LocationServiceCardLayout>(R.id.locationService)?.run {
                        visibility = View.GONE
                    }
                    if ((it.expiryDate ?: 0L) > 0L) {
                        findViewById<LableValueLayout>(R.id.lvServiceTime)?.run {
                            visibility = View.VISIBLE
                        }
                        findViewById<LableValueLayout>(R.id.lvServiceTime)?.run {
                            setText(DateUtils.formatDate(it.expiryDate ?: 0L))
                        }
                    }
                }
            }
        }


    }


    /**
     * Sends a CreateOrderModel for productId and petNo. On success the returned orderNo goes to
     * the payment screen with productId and type, a null response does nothing, and errors appear
     * as a toast.
     */
    private fun createOrder(type: Int, petNo: String, productId: Int) {

        val reqModel = CreateOrderModel()
        reqModel.productId = productId.toLong()
        reqModel.petNo = petNo
        ApiServiceFactory.create(this).createOrder(reqModel, object : RestCallback<OrderBean>() {
            override fun onSuccess(data: OrderBean?) {
                data?.apply {
                    PayRouter.openPaying(this@PetCardActivity, productId, orderNo, type)
                }
            }

            override fun onError(code: String, errorMsg: String) {
                ToastUtils.showToast(errorMsg)
            }
        })
    }

    /**
     * Requests cards with cardBindType 1, filtered by petNo when it is set, and rebuilds the list,
     * the selection and the empty state from the response.
     */
    private fun loadCards() {

        val reqModel = PetCardPageModel()
        reqModel.pageNo = pageNo
        reqModel.pageSize = pageSize

        val condition = PetCardPageModel.ConditionBean()
        condition.put("cardBindType","1")
        // A null or empty petNo sends no petNo condition, so the query covers every card of that
        // bind type.
        if ((petNo?:"").length > 0)
            condition.put("petNo",petNo ?: "")

        reqModel.condition = condition


        ApiServiceFactory.create(this).getPetCardPage(reqModel, object : RestCallback<PetCardPageDto>() {
            override fun onSuccess(data: PetCardPageDto?) {
                val dto = data
                val list = dto?.content
                // A null content list skips everything below and leaves the list and views
                // unchanged.
                list?.let {

                    if (!refreshing) {
                        cards?.clear()
                    }

                    var selectedPos = 0
                    // Without petMore the loop keeps going after a match, so the last matching
                    // card wins; with no match index 0 is selected. Example: cardNos A, B, A with
                    // selectedCardNo A give selectedPos 2.
                    if(!petMore) {
                        val length = it.size
                        if (1 <= length) {
                            for (i in 0 until length) {
                                if(it[i].cardNo == selectedCardNo) {
                                    val card = it[i]
                                    selectedPos = i
                                }
                                cards?.add(it[i])
                            }
                        }

                        adapter?.setSelectedPosition(selectedPos)
                        renderCard(selectedPos)
                        refreshing = false

                    } else {
                        // With petMore the first match is selected and the loop stops; with no
                        // match nothing is rendered and selectedPos stays 0.
                        cards?.addAll(it)

                        val length = it.size
                        for (i in 0 until length) {
                            if(it[i].cardNo == selectedCardNo) {
                                // Turns the index in the response into the index in cards. After a
                                // clear, 3 new cards and i=1 give 3-3+1=1; with 2 older cards kept
                                // it would be 5-3+1=3.
                                selectedPos = (cards?.size ?: length) - length + i
                                renderCard(selectedPos)
                                adapter?.setSelectedPosition(selectedPos)
                                break
                            }
                        }

                        // Every load requests the same first page, so the next load replaces the
                        // cards instead of appending them again.
                        refreshing = false

                    }

                    // Runs on both branches; with an empty list it still asks to scroll to 0.
                    scrollToPosition(selectedPos)

                    adapter?.notifyDataSetChanged()

                    // An empty list shows the empty-state container, hides the details and the
                    // bottom bar and switches to a light status bar; otherwise the normal layout
                    // comes back.
                    if (cards != null && cards?.size == 0) {
                        findViewById<RelativeLayout>(R.id.ll_none_container).visibility = View.VISIBLE
                        findViewById<ScrollView>(R.id.scrollerview).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                        StatusBarUtils.setLightStatusBar(this@PetCardActivity)
                    } else {
                        findViewById<RelativeLayout>(R.id.ll_none_container).visibility = View.GONE
                        findViewById<ScrollView>(R.id.scrollerview).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
                    }
                }
            }

            override fun onError(code: String, errorMsg: String) {
                // On failure the layout is chosen from the cards already loaded, so a failed
                // reload keeps an existing list visible.
                if (cards != null && cards?.size == 0) {
                    findViewById<RelativeLayout>(R.id.ll_none_container).visibility = View.VISIBLE
                    findViewById<ScrollView>(R.id.scrollerview).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                    StatusBarUtils.setLightStatusBar(this@PetCardActivity)
                } else {
                    findViewById<RelativeLayout>(R.id.ll_none_container).visibility = View.GONE
                    findViewById<ScrollView>(R.id.scrollerview).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
                }
            }

        })
    }

    private fun scrollToPosition(position: Int) {
        // A position of -1 is ignored.
        if(position == -1) {
            return
        }
        findViewById<RecyclerView>(R.id.rl_pet_card_list).scrollToPosition(position)
        (findViewById<RecyclerView>(R.id.rl_pet_card_list).layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(position,0)
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Delivered on the main thread, so loadCards and its view updates run there; each event
     * triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: EvsDogRecordOnrefreshModel) {
        loadCards()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the guarded register in onShow, so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }

}
